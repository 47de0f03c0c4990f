// Stand-in for sessions.SessionEvents, the session event helpers of the session code:
// getApplicationInfo() gives the application info of the Firebase app, and buildEvent() builds the event
// to send for a session.
package sessions;

import android.content.pm.ApplicationInfo;

import firebase.FirebaseApp;

import java.util.Map;

public final class SessionEvents {

    private SessionEvents() {
    }

    public static ApplicationInfo getApplicationInfo(FirebaseApp firebaseApp) {
        firebaseApp.checkNotDeleted();
        return firebaseApp.applicationContext.getApplicationInfo();
    }

    public static SessionEvent buildEvent(FirebaseApp firebaseApp, SessionStart event, SessionSettings settings, Map<String, SessionSubscribers.Subscriber> subscribers) {
        firebaseApp.checkNotDeleted();
        return new SessionEvent(new SessionEvent.Session(event.sessionId));
    }
}
