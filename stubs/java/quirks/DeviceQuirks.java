// Stand-in for quirks.DeviceQuirks (a library internal merged into TrustHolder): the quirks that apply
// to this device, looked up by exact class. None is known for the devices this app runs on, so the
// list is empty and get gives null.
package quirks;

import core.Quirk;

import java.util.Collections;
import java.util.List;

public final class DeviceQuirks {

    private static final List<Quirk> QUIRKS = Collections.emptyList();

    private DeviceQuirks() {
    }

    public static Quirk get(Class quirkClass) {
        for (Quirk quirk : QUIRKS) {
            if (quirk.getClass() == quirkClass) {
                return quirk;
            }
        }
        return null;
    }
}
