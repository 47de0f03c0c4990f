// Stand-in for gmscommon.Feature (a library internal merged into TrustHolder): a Play services API
// feature; TrustHolder only passes arrays of them on.
package gmscommon;

public final class Feature {
}
