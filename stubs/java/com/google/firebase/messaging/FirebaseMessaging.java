// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging, not
// served), standing for the push service on this machine. getToken() gives this install's
// registration token: a random one made on first use and kept in the app's SharedPreferences
// ("firebase_messaging"); making it delivers onNewToken to the app's FirebaseMessagingService, as
// the push service does. deliver(Context, RemoteMessage) is how the push service hands a message
// to that service (tests and the server stand-in's side use it).
package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import java.security.SecureRandom;

public class FirebaseMessaging {
    private static final String PREFERENCES = "firebase_messaging";
    private static final String KEY_TOKEN = "token";

    private static FirebaseMessaging instance;

    private FirebaseMessaging() {
    }

    /**
     * The one instance. It keeps no Context: the application is looked up on each call, as the
     * process's application is what Firebase initialises with.
     */
    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) {
            instance = new FirebaseMessaging();
        }
        return instance;
    }

    /**
     * This install's token. The first call makes it (the app's FirebaseMessagingService gets
     * onNewToken before the task completes); later calls give the same one until the app's data
     * is cleared.
     */
    public Task<String> getToken() {
        TaskCompletionSource<String> source = new TaskCompletionSource<>();
        try {
            // The task is already complete when getToken returns, unlike Firebase, whose token
            // task usually completes later, once the token comes back from the FCM backend.
            source.setResult(token(currentApplication()));
        } catch (Exception e) {
            source.setException(e);
        }
        return source.getTask();
    }

    /**
     * Hands message to the app's registered FirebaseMessagingService (onMessageReceived), on the
     * calling thread.
     */
    public static void deliver(Context context, final RemoteMessage message) {
        FirebaseMessagingService.dispatch(context, new FirebaseMessagingService.Delivery() {
            @Override
            public void deliverTo(FirebaseMessagingService service) {
                service.onMessageReceived(message);
            }
        });
    }

    private static synchronized String token(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        String token = preferences.getString(KEY_TOKEN, null);
        if (token == null) {
            byte[] random = new byte[96];
            new SecureRandom().nextBytes(random);
            final String newToken = Base64.encodeToString(random, Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
            preferences.edit().putString(KEY_TOKEN, newToken).commit();
            FirebaseMessagingService.dispatch(context, new FirebaseMessagingService.Delivery() {
                @Override
                public void deliverTo(FirebaseMessagingService service) {
                    service.onNewToken(newToken);
                }
            });
            token = newToken;
        }
        return token;
    }

    /** The process's Application, as the platform's ActivityThread holds it. */
    private static Context currentApplication() throws ReflectiveOperationException {
        Object application = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        if (application == null) {
            throw new IllegalStateException("No application in this process");
        }
        return (Context) application;
    }
}
