/*
 * Builds the session pipeline for one app instance: settings, an event coordinator, a sampling
 * decision, and lifecycle tracking that feeds session starts back through startSession.
 * Construction order matters, because the sampling roll reads settings.samplingRate() and the
 * initiator needs both settings and sampling. startSession first tells every registered subscriber
 * the new session ID. It logs an event only when some subscriber has data collection on, sessions
 * are enabled, and this instance was sampled in.
 */
package sessions

import android.app.Application

import firebase.FirebaseApp
import firebase.FirebaseInstallations
import firebase.FirebaseRemoteConfig

import kotlinx.coroutines.CoroutineDispatcher

class Sessions(firebaseApp: FirebaseApp, firebaseInstallations: FirebaseInstallations, blockingDispatcher: CoroutineDispatcher, backgroundDispatcher: CoroutineDispatcher, firebaseRemoteConfig: FirebaseRemoteConfig) {

    val firebaseApp: FirebaseApp = firebaseApp
    val settings: SessionSettings
    val coordinator: SessionCoordinator
    val sampling: SessionSampling

    init {
        val appInfo = SessionEvents.getApplicationInfo(firebaseApp)
        firebaseApp.checkNotDeleted()
        val context = firebaseApp.applicationContext
        settings = SessionSettings(
            context,
            backgroundDispatcher,
            blockingDispatcher,
            firebaseInstallations,
            appInfo
        )
        val lifecycleServiceBinder = LifecycleServiceBinder()
        coordinator = SessionCoordinator(
            firebaseInstallations,
            SessionEventLogger(
                firebaseRemoteConfig
            )
        )
        // Sampling is rolled once per instance. Math.random() is in [0, 1), so a rate of 0.25
        // keeps about one instance in four.
        sampling = SessionSampling(
            Math.random() <= settings.samplingRate(),
            lifecycleServiceBinder,
        )

        // Receives this before init has finished; every property above is already assigned by this
        // point.
        val sessionInitListener = SessionInitListener(this)
        val lifecycleCoordinator = SessionInitiator(
            lifecycleServiceBinder,
            blockingDispatcher,
            sessionInitListener,
            settings,
            sampling
        )
        firebaseApp.checkNotDeleted()
        val applicationContext = context.applicationContext
        // Activity callbacks can only be registered on an Application. Any other context gets no
        // lifecycle tracking.
        if (applicationContext is Application) {
            applicationContext.registerActivityLifecycleCallbacks(lifecycleCoordinator.activityLifecycleCallbacks)
            val listener = BackgroundStateListener(
                11,
                applicationContext,
                lifecycleCoordinator
            )
            firebaseApp.checkNotDeleted()
            firebaseApp.backgroundStateListeners.add(listener)
        }
    }


    companion object {
        @JvmStatic
        suspend fun startSession(sessions: Sessions, event: SessionStart) {
            // With no subscribers there is neither a notification nor an event.
            val subscribers = SessionSubscribers.INSTANCE.getRegisteredSubscribers()
            if (subscribers.isEmpty()) {
                return
            }

            subscribers.values.forEach { subscriber ->
                subscriber.onSessionChanged(SessionDetails(event.sessionId))
            }

            // Subscribers are notified either way; building and logging an event needs at least
            // one of them to have data collection on.
            if (subscribers.values.none { it.isDataCollectionEnabled() }) {
                return
            }
            // Refreshed before the enabled flags below are read.
            sessions.settings.updateSettings()
            // first non-null setting wins, enabled by default
            val settings = sessions.settings
            // For example, a null local value with a remote false gives false, and null for both
            // gives true.
            val enabled = settings.localSettings.sessionsEnabled() ?: settings.remoteSettings.sessionsEnabled() ?: true
            if (enabled && sessions.sampling.collectEvents) {
                // Catches an IllegalStateException raised while the event is built; logEvent
                // handles its own lookup and logging failures.
                try {
                    sessions.coordinator.logEvent(
                        SessionEvents.buildEvent(
                            sessions.firebaseApp,
                            event,
                            sessions.settings,
                            subscribers
                        )
                    )
                } catch (_: IllegalStateException) {
                    return
                }
            }
        }
    }

}
