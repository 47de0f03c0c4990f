// Stand-in for e6.t_2, a session event (an obfuscated name of the session code): a is the session id.
package e6;

public final class t_2 {

    public final String a;

    public t_2(String sessionId) {
        this.a = sessionId;
    }
}
