// Stand-in for sessions.SessionStart, the start of a session that the session code reports: a is the
// session id.
package sessions;

public final class SessionStart {

    public final String a;

    public SessionStart(String sessionId) {
        this.a = sessionId;
    }
}
