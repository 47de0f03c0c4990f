// Stand-in for e6.j_2, the session event logger (an obfuscated name of the session code). There is no
// Firebase transport in this app, so each event goes to android.util.Log.
package e6;

import android.util.Log;

import w5.c_2;

public final class j_2 implements k_2 {

    public j_2(c_2 firebaseRemoteConfig) {
    }

    @Override
    public void a(u_2 details) {
        Log.d("SessionEvents", "session " + details.b.a + " installation " + details.b.f);
    }
}
