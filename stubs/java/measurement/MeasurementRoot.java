// Stand-in for measurement.MeasurementRoot (a library internal merged into TrustHolder): the measurement
// components and its flag values; the check methods fail for a component that was never created.
package measurement;

import java.util.HashMap;
import java.util.Map;

import time.Clock;

public class MeasurementRoot {

    public final PersistedConfig persistedConfig;
    public final MeasurementLogger logger;
    public final EventLogger eventLogger;
    public final Clock clock;
    public final Config config = new Config();
    private final SessionStore sessionStore = new SessionStore();
    private volatile boolean enabled = true;

    public MeasurementRoot(PersistedConfig persistedConfig, MeasurementLogger logger, EventLogger eventLogger, Clock clock) {
        this.persistedConfig = persistedConfig;
        this.logger = logger;
        this.eventLogger = eventLogger;
        this.clock = clock;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public SessionStore getSessionStore() {
        return sessionStore;
    }

    public static void checkConfig(PersistedConfig config) {
        checkCreated(config);
    }

    public static void checkLogger(MeasurementLogger logger) {
        checkCreated(logger);
    }

    public static void checkEventLogger(EventLogger eventLogger) {
        checkCreated(eventLogger);
    }

    private static void checkCreated(Object component) {
        if (component == null) {
            throw new IllegalStateException("Component not created");
        }
    }

    // flag values by package; a flag not set reads as its default
    public static final class Config {

        private final Map<String, Boolean> values = new HashMap<>();

        public synchronized boolean getBoolean(String packageName, Flags flag) {
            Boolean value = values.get(packageName + "/" + flag.name);
            return value == null ? flag.defaultValue : value;
        }
    }

    // the stored session data, dropped when a timed-out session is reset
    public static final class SessionStore {

        private final Map<String, Object> values = new HashMap<>();

        public synchronized void resetSession() {
            values.clear();
        }
    }
}
