// Stand-in for sessions.EventLogger, the logger a session event is sent to.
package sessions;

public interface EventLogger {

    void log(SessionEvent details);
}
