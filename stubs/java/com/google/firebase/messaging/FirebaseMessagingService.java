// Stand-in for com.google.firebase.messaging.FirebaseMessagingService (Firebase Cloud Messaging,
// not served): the Service an app extends to get its registration token and its messages. The
// stand-in push service (FirebaseMessaging) reaches the one the manifest registers for
// com.google.firebase.MESSAGING_EVENT by creating it on the app's context, as the system would,
// and calling onNewToken or onMessageReceived on the calling thread.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.util.Log;

import java.util.List;

public abstract class FirebaseMessagingService extends Service {
    private static final String TAG = "FirebaseMessaging";
    static final String ACTION_MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    interface Delivery {
        void deliverTo(FirebaseMessagingService service);
    }

    /**
     * Creates the app's registered messaging service, hands it one delivery and destroys it. Does
     * nothing (but log) when the manifest registers none.
     */
    static void dispatch(Context context, Delivery delivery) {
        Intent query = new Intent(ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (services == null || services.isEmpty()) {
            Log.w(TAG, "No service registered for " + ACTION_MESSAGING_EVENT);
            return;
        }
        FirebaseMessagingService service;
        try {
            service = (FirebaseMessagingService) Class.forName(services.get(0).serviceInfo.name, true,
                    context.getClassLoader()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + services.get(0).serviceInfo.name, e);
        }
        service.attachBaseContext(context.getApplicationContext());
        service.onCreate();
        try {
            // The delivery runs on the calling thread, unlike Firebase, which calls
            // onMessageReceived and onNewToken on a background worker thread of the service.
            delivery.deliverTo(service);
        } finally {
            service.onDestroy();
        }
    }
}
