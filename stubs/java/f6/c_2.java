// Stand-in for f6.c_2, the registry of session subscribers (an obfuscated name): a is the single
// registry, and b() gives the subscribers registered, by name. No Firebase product that subscribes is
// in this app, so none is registered.
package f6;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class c_2 {

    public static final c_2 a = new c_2();

    private final Map<String, Subscriber> subscribers = new LinkedHashMap<>();

    private c_2() {
    }

    public synchronized Map<String, Subscriber> b() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(subscribers));
    }

    public interface Subscriber {

        // whether the subscriber collects data
        boolean b();

        // told of a new session
        void c(e_2 details);
    }
}
