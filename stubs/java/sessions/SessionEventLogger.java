// Stand-in for sessions.SessionEventLogger, the session event logger of the session code. There is no
// Firebase transport in this app, so each event goes to android.util.Log.
package sessions;

import android.util.Log;

import firebase.FirebaseRemoteConfig;

public final class SessionEventLogger implements EventLogger {

    public SessionEventLogger(FirebaseRemoteConfig firebaseRemoteConfig) {
    }

    @Override
    public void log(SessionEvent details) {
        Log.d("SessionEvents", "session " + details.session.sessionId + " installation " + details.session.installationId);
    }
}
