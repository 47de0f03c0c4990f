// Stand-in for waiters.Awaiter (a library internal merged into TrustHolder): marks a holder that a
// thread can wait on; TrustHolder's latch kinds release and await it.
package waiters;

public interface Awaiter {
}
