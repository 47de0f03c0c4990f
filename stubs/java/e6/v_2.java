// Stand-in for e6.v_2, the session event helpers (an obfuscated name of the session code): a() gives the
// application info of the Firebase app, and b() builds the event to send for a session.
package e6;

import android.content.pm.ApplicationInfo;

import f6.c_2;
import g6.l_2;
import v4.g_2;

import java.util.Map;

public final class v_2 {

    private v_2() {
    }

    public static ApplicationInfo a(g_2 firebaseApp) {
        firebaseApp.a();
        return firebaseApp.a.getApplicationInfo();
    }

    public static u_2 b(g_2 firebaseApp, t_2 event, l_2 settings, Map<String, c_2.Subscriber> subscribers) {
        firebaseApp.a();
        return new u_2(new u_2.Session(event.a));
    }
}
