package sessions

import android.app.Application

import firebase.FirebaseApp
import firebase.FirebaseInstallations
import firebase.FirebaseRemoteConfig

class Sessions(firebaseApp: FirebaseApp, firebaseInstallations: FirebaseInstallations, blockingDispatcher: j8.t_2, backgroundDispatcher: j8.t_2, firebaseRemoteConfig: FirebaseRemoteConfig) {

    val a: FirebaseApp = firebaseApp
    val b: SessionSettings
    val d: SessionCoordinator
    val c: SessionSampling

    init {
        val appInfo = SessionEvents.a(firebaseApp)
        firebaseApp.a()
        val context = firebaseApp.a
        b = SessionSettings(
            context,
            backgroundDispatcher,
            blockingDispatcher,
            firebaseInstallations,
            appInfo
        )
        val lifecycleServiceBinder = LifecycleServiceBinder()
        d = SessionCoordinator(
            firebaseInstallations,
            SessionEventLogger(
                firebaseRemoteConfig
            )
        )
        // Sampling is rolled once per instance. Math.random() is in [0, 1), so a rate of 0.25
        // keeps about one instance in four.
        c = SessionSampling(
            Math.random() <= b.a(),
            lifecycleServiceBinder,
        )

        val sessionInitListener = SessionInitListener(this)
        val lifecycleCoordinator = SessionInitiator(
            lifecycleServiceBinder,
            blockingDispatcher,
            sessionInitListener,
            b,
            c
        )
        firebaseApp.a()
        val applicationContext = context.applicationContext
        // Activity callbacks can only be registered on an Application. Any other context gets no
        // lifecycle tracking.
        if (applicationContext is Application) {
            applicationContext.registerActivityLifecycleCallbacks(lifecycleCoordinator.g)
            val listener = BackgroundStateListener(
                11,
                applicationContext,
                lifecycleCoordinator
            )
            firebaseApp.a()
            firebaseApp.j.add(listener)
        } else {
            applicationContext.javaClass.toString()
        }
    }


    companion object {
        @JvmStatic
        suspend fun a(smg: Sessions, event: SessionStart) {
            val subscribers = SessionSubscribers.a.b()
            if (subscribers.isEmpty()) {
                return
            }

            subscribers.values.forEach { subscriber ->
                subscriber.c(SessionDetails(event.a))
            }

            if (subscribers.values.none { it.b() }) {
                return
            }
            smg.b.b()
            // first non-null setting wins, enabled by default
            val settings = smg.b
            val enabled = settings.a.b() ?: settings.b.b() ?: true
            if (enabled && smg.c.b) {
                try {
                    smg.d.a(
                        SessionEvents.b(
                            smg.a,
                            event,
                            smg.b,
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
