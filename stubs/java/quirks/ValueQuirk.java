// Stand-in for quirks.ValueQuirk (a library internal merged into TrustHolder): a device quirk that
// carries a value.
package quirks;

import core.Quirk;

public class ValueQuirk implements Quirk {

    public final Object value;

    public ValueQuirk(Object value) {
        this.value = value;
    }
}
