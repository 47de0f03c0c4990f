package sessions

import firebase.FirebaseInstallations

import kotlinx.coroutines.tasks.await

class SessionCoordinator(val a: FirebaseInstallations, b: SessionEventLogger) {
    val b: EventLogger = b

    suspend fun a(details: SessionEvent) {
        // A failed lookup leaves an empty string, so the event is still sent.
        details.b.f = try {
            a.d().await()
        } catch (e: Exception) {
            e.toString()
            ""
        }

        try {
            b.a(details)
            val sessionId = details.b.a
        } catch (_: RuntimeException) {
            return
        }
    }
}
