// Stand-in for time.Clock (a library internal merged into TrustHolder): the clock a scheduler config
// keeps; TrustHolder only holds it.
package time;

public interface Clock {
}
