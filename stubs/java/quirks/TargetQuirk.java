// Stand-in for quirks.TargetQuirk (a library internal merged into TrustHolder): a device quirk that
// TrustHolder's kinds look up.
package quirks;

import core.Quirk;

public class TargetQuirk implements Quirk {
}
