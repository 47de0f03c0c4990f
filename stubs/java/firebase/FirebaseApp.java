// Stand-in for firebase.FirebaseApp, the Firebase app that the session code is built for (Firebase is
// not served): applicationContext holds the application context, checkNotDeleted() fails once the app
// was deleted, and backgroundStateListeners holds the listeners of background state changes.
package firebase;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class FirebaseApp {

    public final Context applicationContext;
    public final List<Object> backgroundStateListeners = new CopyOnWriteArrayList<>();
    private final AtomicBoolean deleted = new AtomicBoolean();

    public FirebaseApp(Context context) {
        applicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Nothing here ever sets deleted, so this never throws, unlike Firebase's FirebaseApp, which
     * throws once delete() has been called.
     */
    public void checkNotDeleted() {
        if (deleted.get()) {
            throw new IllegalStateException("FirebaseApp was deleted");
        }
    }
}
