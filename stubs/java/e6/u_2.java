// Stand-in for e6.u_2, a session event ready to send (an obfuscated name of the session code): b is
// its session data, with the session id (a) and the installation id (f) that is filled in before
// sending.
package e6;

public final class u_2 {

    public final Session b;

    public u_2(Session session) {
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
