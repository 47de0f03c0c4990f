// Stand-in for builders.SchedulerConfigBuilder (a library internal merged into TrustHolder): a
// builder holding the clock and the map of ConfigValues by priority of a scheduler config.
package builders;

import java.util.HashMap;
import java.util.Map;

import time.Clock;

public final class SchedulerConfigBuilder {

    public Clock clock;
    public Map values = new HashMap<>();

    public SchedulerConfigBuilder(int kind) {
    }
}
