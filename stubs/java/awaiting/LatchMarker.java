// Stand-in for awaiting.LatchMarker (a library internal merged into TrustHolder): it only selects
// TrustHolder's latch constructor and carries nothing.
package awaiting;

public final class LatchMarker {
}
