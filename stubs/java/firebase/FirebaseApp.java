// Stand-in for firebase.FirebaseApp, the Firebase app that the session code is built for (Firebase is
// not served): a holds the application context, a() fails once the app was deleted, and j holds
// the listeners of background state changes.
package firebase;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class FirebaseApp {

    public final Context a;
    public final List<Object> j = new CopyOnWriteArrayList<>();
    private final AtomicBoolean deleted = new AtomicBoolean();

    public FirebaseApp(Context context) {
        a = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void a() {
        if (deleted.get()) {
            throw new IllegalStateException("FirebaseApp was deleted");
        }
    }
}
