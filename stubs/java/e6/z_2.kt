// Stand-in for e6.z_2, the lifecycle coordinator of the session code (an obfuscated name): g counts the
// started activities, and c is the listener (n_2) whose sessions object hears of new sessions.
package e6

import android.app.Activity
import android.app.Application
import android.os.Bundle

class z_2(
    val binder: androidx.lifecycle.p0_2,
    val dispatcher: j8.t_2,
    val c: n_2,
    val settings: g6.l_2,
    val sampling: c2.c_2
) {
    var startedActivities = 0
        private set

    val g: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

        override fun onActivityStarted(activity: Activity) {
            startedActivities++
        }

        override fun onActivityResumed(activity: Activity) {}

        override fun onActivityPaused(activity: Activity) {}

        override fun onActivityStopped(activity: Activity) {
            startedActivities--
        }

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

        override fun onActivityDestroyed(activity: Activity) {}
    }
}
