// Stand-in for g6.l_2, the session settings of e6's session code (an obfuscated name): a() is the
// sampling rate, field a the local override of "sessions enabled" (the application's
// firebase_sessions_enabled meta-data) and field b the remote one, unknown until fetched; b() fetches.
package g6;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import j8.t_2;
import x5.d_2;

public class l_2 {

    public final SettingsProvider a;
    public final SettingsProvider b;

    public l_2(Context context, t_2 backgroundDispatcher, t_2 blockingDispatcher, d_2 firebaseInstallations, Object appInfo) {
        a = new SettingsProvider(readManifestFlag(context));
        b = new SettingsProvider(null);
    }

    public double a() {
        return 1.0;
    }

    // There is no settings server to fetch from, so the remote settings stay unknown.
    public void b() {
    }

    private static Boolean readManifestFlag(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle metaData = info.metaData;
            if (metaData != null && metaData.containsKey("firebase_sessions_enabled")) {
                return metaData.getBoolean("firebase_sessions_enabled");
            }
        } catch (PackageManager.NameNotFoundException e) {
            // no override
        }
        return null;
    }

    public static final class SettingsProvider {

        private final Boolean sessionsEnabled;

        SettingsProvider(Boolean sessionsEnabled) {
            this.sessionsEnabled = sessionsEnabled;
        }

        // null when this provider does not say
        public Boolean b() {
            return sessionsEnabled;
        }
    }
}
