// Stand-in for sessions.SessionDetails, the details a session subscriber is told of: the session id.
package sessions;

public final class SessionDetails {

    public final String a;

    public SessionDetails(String sessionId) {
        this.a = sessionId;
    }
}
