// Stand-in for sessions.SessionSampling, the session sampling state of the session code: whether this
// instance collects session events.
package sessions;

public class SessionSampling {

    public final boolean collectEvents;

    public SessionSampling(boolean collectEvents, LifecycleServiceBinder serviceBinder) {
        this.collectEvents = collectEvents;
    }
}
