// Stand-in for builders.ValueBuilder (a library internal merged into TrustHolder): collects the delta,
// the maximum allowed delay and the flags of one scheduler priority, and build() makes the
// ConfigValue, failing when a property was never set.
package builders;

import java.util.Set;

import scheduling.ConfigValue;

public final class ValueBuilder {

    public Long delta;
    public Long maxAllowedDelay;
    public Set flags;

    public ValueBuilder(int kind) {
    }

    public ConfigValue build() {
        String missing = "";
        if (delta == null) {
            missing += " delta";
        }
        if (maxAllowedDelay == null) {
            missing += " maxAllowedDelay";
        }
        if (flags == null) {
            missing += " flags";
        }
        if (!missing.isEmpty()) {
            throw new IllegalStateException("Missing required properties:" + missing);
        }
        return new ConfigValue(delta, maxAllowedDelay, flags);
    }
}
