// Stand-in for measurement.MeasurementLogger (a library internal merged into TrustHolder): its verbose
// channel writes to android.util.Log.
package measurement;

import android.util.Log;

public class MeasurementLogger {

    private static final String TAG = "Measurement";

    public final Channel verbose = new Channel(Log.VERBOSE);

    public static final class Channel {

        private final int priority;

        Channel(int priority) {
            this.priority = priority;
        }

        public void log(String message) {
            Log.println(priority, TAG, message);
        }

        public void logValue(String message, Object value) {
            Log.println(priority, TAG, message + ": " + value);
        }
    }
}
