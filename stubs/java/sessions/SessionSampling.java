// Stand-in for sessions.SessionSampling, the session sampling state of the session code: b says
// whether this instance collects session events.
package sessions;

public class SessionSampling {

    public final boolean b;

    public SessionSampling(boolean collectEvents, LifecycleServiceBinder serviceBinder) {
        this.b = collectEvents;
    }
}
