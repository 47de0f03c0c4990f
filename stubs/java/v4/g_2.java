// Stand-in for v4.g_2, the Firebase app that e6's session code is built for (Firebase is not served; an
// obfuscated name): a holds the application context, a() fails once the app was deleted, and j holds
// the listeners of background state changes.
package v4;

import android.content.Context;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class g_2 {

    public final Context a;
    public final List<Object> j = new CopyOnWriteArrayList<>();
    private final AtomicBoolean deleted = new AtomicBoolean();

    public g_2(Context context) {
        a = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void a() {
        if (deleted.get()) {
            throw new IllegalStateException("FirebaseApp was deleted");
        }
    }
}
