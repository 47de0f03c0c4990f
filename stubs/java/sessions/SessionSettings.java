// Stand-in for sessions.SessionSettings, the session settings of the session code: samplingRate() is the
// sampling rate, localSettings the local override of "sessions enabled" (the application's
// firebase_sessions_enabled meta-data) and remoteSettings the remote one, unknown until fetched;
// updateSettings() fetches.
package sessions;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import firebase.FirebaseInstallations;

import kotlinx.coroutines.CoroutineDispatcher;

public class SessionSettings {

    public final SettingsProvider localSettings;
    public final SettingsProvider remoteSettings;

    public SessionSettings(Context context, CoroutineDispatcher backgroundDispatcher, CoroutineDispatcher blockingDispatcher, FirebaseInstallations firebaseInstallations, Object appInfo) {
        localSettings = new SettingsProvider(readManifestFlag(context));
        remoteSettings = new SettingsProvider(null);
    }

    /**
     * Always 1.0 here; Firebase's SessionsSettings takes a valid local override first, then the
     * fetched remote rate, and gives 1.0 only when neither is set.
     */
    public double samplingRate() {
        return 1.0;
    }

    // There is no settings server to fetch from, so the remote settings stay unknown.
    public void updateSettings() {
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
        public Boolean sessionsEnabled() {
            return sessionsEnabled;
        }
    }
}
