// Stand-in for sessions.SessionEvent, a session event ready to send: its session data, with the session
// id and the installation id that is filled in before sending.
package sessions;

public final class SessionEvent {

    public final Session session;

    public SessionEvent(Session session) {
        this.session = session;
    }

    public static final class Session {

        public final String sessionId;
        public String installationId = "";

        public Session(String sessionId) {
            this.sessionId = sessionId;
        }
    }
}
