package e6

import android.app.Application

import androidx.lifecycle.p0_2

import o.l0

class o_2(firebaseApp: v4.g_2, firebaseInstallations: x5.d_2, blockingDispatcher: j8.t_2, backgroundDispatcher: j8.t_2, firebaseRemoteConfig: w5.c_2) {

    val a: v4.g_2 = firebaseApp
    val b: g6.l_2
    val d: s_2
    val c: c2.c_2

    init {
        val appInfo = v_2.a(firebaseApp)
        firebaseApp.a()
        val context = firebaseApp.a
        b = g6.l_2(
            context,
            backgroundDispatcher,
            blockingDispatcher,
            firebaseInstallations,
            appInfo
        )
        val lifecycleServiceBinder = p0_2()
        d = s_2(
            firebaseInstallations,
            j_2(
                firebaseRemoteConfig
            )
        )
        // Sampling is rolled once per instance. Math.random() is in [0, 1), so a rate of 0.25
        // keeps about one instance in four.
        c = c2.c_2(
            Math.random() <= b.a(),
            lifecycleServiceBinder,
        )

        val sessionInitListener = n_2(this)
        val lifecycleCoordinator = z_2(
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
            val listener = l0(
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
        suspend fun a(smg: o_2, event: t_2) {
            val subscribers = f6.c_2.a.b()
            if (subscribers.isEmpty()) {
                return
            }

            subscribers.values.forEach { subscriber ->
                subscriber.c(f6.e_2(event.a))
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
                        v_2.b(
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
