// Stand-in for measurement.PersistedConfig (a library internal merged into TrustHolder): the session
// values measurement keeps: last interaction, session id, whether a new session must start, and the
// install referrer. A session expires 30 minutes after the last interaction.
package measurement;

public class PersistedConfig {

    public static final long SESSION_TIMEOUT_MILLIS = 30L * 60L * 1000L;

    public final LongValue lastInteraction = new LongValue();
    public final LongValue sessionId = new LongValue();
    public final BooleanValue startNewSession = new BooleanValue();
    public final StringValue referrer = new StringValue();

    public boolean isSessionExpired(long time) {
        return time - lastInteraction.getLong() > SESSION_TIMEOUT_MILLIS;
    }

    public static final class LongValue {

        private long value;

        public synchronized long getLong() {
            return value;
        }

        public synchronized void setLong(long value) {
            this.value = value;
        }
    }

    public static final class BooleanValue {

        private boolean value;

        public synchronized boolean get() {
            return value;
        }

        public synchronized void set(boolean value) {
            this.value = value;
        }
    }

    public static final class StringValue {

        private String value;

        public synchronized String getString() {
            return value;
        }
    }
}
