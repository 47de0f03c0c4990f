// Stand-in for measurement.EventLogger (a library internal merged into TrustHolder): keeps the user
// properties and the events logged, each with its time and origin.
package measurement;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EventLogger {

    private final Map<String, Object> userProperties = new HashMap<>();
    private final List<Bundle> events = new ArrayList<>();

    public synchronized void setUserProperty(long time, Object value, String origin, String name) {
        userProperties.put(name, value);
    }

    public synchronized void logEvent(long time, Bundle params, String origin, String name) {
        Bundle event = new Bundle(params);
        event.putString("_n", name);
        event.putString("_o", origin);
        event.putLong("_t", time);
        events.add(event);
    }
}
