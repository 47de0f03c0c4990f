// Stand-in for sessions.SessionSubscribers, the registry of session subscribers: INSTANCE is the single
// registry, and getRegisteredSubscribers() gives the subscribers registered, by name. No Firebase
// product that subscribes is in this app, so none is registered.
package sessions;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SessionSubscribers {

    public static final SessionSubscribers INSTANCE = new SessionSubscribers();

    private final Map<String, Subscriber> subscribers = new LinkedHashMap<>();

    private SessionSubscribers() {
    }

    public synchronized Map<String, Subscriber> getRegisteredSubscribers() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(subscribers));
    }

    public interface Subscriber {

        // whether the subscriber collects data
        boolean isDataCollectionEnabled();

        // told of a new session
        void onSessionChanged(SessionDetails details);
    }
}
