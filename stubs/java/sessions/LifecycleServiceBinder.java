// Stand-in for sessions.LifecycleServiceBinder, the session lifecycle service binder of the session
// code; the session code only passes it on.
package sessions;

public class LifecycleServiceBinder {
}
