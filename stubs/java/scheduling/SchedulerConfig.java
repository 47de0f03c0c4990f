// Stand-in for scheduling.SchedulerConfig (a library internal merged into TrustHolder): the clock and
// the ConfigValue of each priority.
package scheduling;

import java.util.Map;

import time.Clock;

public final class SchedulerConfig {

    public final Clock clock;
    public final Map values;

    public SchedulerConfig(Clock clock, Map values) {
        this.clock = clock;
        this.values = values;
    }
}
