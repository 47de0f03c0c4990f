// Stand-in for e6.k_2, the logger a session event is sent to (an obfuscated name of the session code).
package e6;

public interface k_2 {

    void a(u_2 details);
}
