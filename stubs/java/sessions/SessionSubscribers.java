// Stand-in for sessions.SessionSubscribers, the registry of session subscribers: a is the single
// registry, and b() gives the subscribers registered, by name. No Firebase product that subscribes is
// in this app, so none is registered.
package sessions;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class SessionSubscribers {

    public static final SessionSubscribers a = new SessionSubscribers();

    private final Map<String, Subscriber> subscribers = new LinkedHashMap<>();

    private SessionSubscribers() {
    }

    public synchronized Map<String, Subscriber> b() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(subscribers));
    }

    public interface Subscriber {

        // whether the subscriber collects data
        boolean b();

        // told of a new session
        void c(SessionDetails details);
    }
}
