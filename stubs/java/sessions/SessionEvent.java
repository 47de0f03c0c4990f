// Stand-in for sessions.SessionEvent, a session event ready to send: b is its session data, with the session id (a) and the installation id (f) that is filled in before
// sending.
package sessions;

public final class SessionEvent {

    public final Session b;

    public SessionEvent(Session session) {
        this.b = session;
    }

    public static final class Session {

        public final String a;
        public String f = "";

        public Session(String sessionId) {
            this.a = sessionId;
        }
    }
}
