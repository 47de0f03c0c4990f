// Stand-in for f6.e_2, the details a session subscriber is told of (an obfuscated name): the session
// id.
package f6;

public final class e_2 {

    public final String a;

    public e_2(String sessionId) {
        this.a = sessionId;
    }
}
