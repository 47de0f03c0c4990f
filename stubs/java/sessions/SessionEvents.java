// Stand-in for sessions.SessionEvents, the session event helpers of the session code: a() gives the
// application info of the Firebase app, and b() builds the event to send for a session.
package sessions;

import android.content.pm.ApplicationInfo;

import firebase.FirebaseApp;

import java.util.Map;

public final class SessionEvents {

    private SessionEvents() {
    }

    public static ApplicationInfo a(FirebaseApp firebaseApp) {
        firebaseApp.a();
        return firebaseApp.a.getApplicationInfo();
    }

    public static SessionEvent b(FirebaseApp firebaseApp, SessionStart event, SessionSettings settings, Map<String, SessionSubscribers.Subscriber> subscribers) {
        firebaseApp.a();
        return new SessionEvent(new SessionEvent.Session(event.a));
    }
}
