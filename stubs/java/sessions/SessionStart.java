// Stand-in for sessions.SessionStart, the start of a session that the session code reports, by its
// session id.
package sessions;

public final class SessionStart {

    public final String sessionId;

    public SessionStart(String sessionId) {
        this.sessionId = sessionId;
    }
}
