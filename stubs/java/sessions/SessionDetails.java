// Stand-in for sessions.SessionDetails, the details a session subscriber is told of: the session id.
package sessions;

public final class SessionDetails {

    public final String sessionId;

    public SessionDetails(String sessionId) {
        this.sessionId = sessionId;
    }
}
