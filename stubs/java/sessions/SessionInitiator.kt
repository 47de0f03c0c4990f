// Stand-in for sessions.SessionInitiator, the lifecycle coordinator of the session code: its activity
// lifecycle callbacks count the started activities, and initListener is the listener whose sessions
// object hears of new sessions.
package sessions

import android.app.Activity
import android.app.Application
import android.os.Bundle

import kotlinx.coroutines.CoroutineDispatcher

class SessionInitiator(
    val binder: LifecycleServiceBinder,
    val dispatcher: CoroutineDispatcher,
    val initListener: SessionInitListener,
    val settings: SessionSettings,
    val sampling: SessionSampling
) {
    var startedActivities = 0
        private set

    val activityLifecycleCallbacks: Application.ActivityLifecycleCallbacks = object : Application.ActivityLifecycleCallbacks {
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
