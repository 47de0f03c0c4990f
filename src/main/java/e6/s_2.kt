package e6

import kotlinx.coroutines.tasks.await

class s_2(val a: x5.d_2, b: j_2) {
    val b: k_2 = b

    suspend fun a(details: u_2) {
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
