/*
 * Stamps each session event with the installation ID, awaited from the Task that getId returns,
 * then hands the event to the logger. A RuntimeException thrown while logging ends the call
 * quietly.
 */
package sessions

import firebase.FirebaseInstallations

import kotlinx.coroutines.tasks.await

class SessionCoordinator(val firebaseInstallations: FirebaseInstallations, eventLogger: SessionEventLogger) {
    val eventLogger: EventLogger = eventLogger

    suspend fun logEvent(details: SessionEvent) {
        // A failed lookup leaves an empty string, so the event is still sent.
        details.session.installationId = try {
            firebaseInstallations.getId().await()
        } catch (e: Exception) {
            ""
        }

        try {
            eventLogger.log(details)
        } catch (_: RuntimeException) {
            return
        }
    }
}
