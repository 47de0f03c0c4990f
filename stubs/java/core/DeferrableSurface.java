// Stand-in for core.DeferrableSurface (a library internal merged into TrustHolder): a camera output
// surface; TrustHolder only compares it.
package core;

public class DeferrableSurface {
}
