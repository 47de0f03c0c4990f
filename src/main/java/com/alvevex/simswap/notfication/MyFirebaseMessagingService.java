/*
 * Receives Firebase Cloud Messaging messages and turns each into a system notification that opens
 * MainActivity with the message data as extras, then calls WakeLockHelper.wakeLock. A token
 * refresh is sent to the server, paired with the previously stored token, only while a login token
 * is present. The new token is then saved locally so the next refresh can report it as the old
 * one.
 */
package com.alvevex.simswap.notfication;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;

import com.alvevex.simswap.MainActivity;
import com.alvevex.simswap.R;
import com.alvevex.simswap.helper.CredentialHelper;
import com.alvevex.simswap.helper.WakeLockHelper;
import com.alvevex.simswap.http.HttpManager;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;
import java.util.Objects;

public class MyFirebaseMessagingService extends FirebaseMessagingService {
    private static final String TAG = "MyFirebaseMsgService";

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getFrom();

        if (remoteMessage.getData().size() > 0) {
            Objects.toString(remoteMessage.getData());
        }

        // getData is checked for null rather than emptiness, so a message with an empty data map
        // still produces a notification, with null title and body.
        if (remoteMessage.getData() != null) {
            sendNotification(remoteMessage);
        }
    }

    @Override
    public void onNewToken(String token) {
        sendRegistrationToServer(token);
    }

    /**
     * Create and show a simple notification containing the received FCM message.
     *
     * @param remoteMessage FCM message received.
     */
    private void sendNotification(RemoteMessage remoteMessage) {
        Map<String, String> messageData = remoteMessage.getData();
        Intent intent = new Intent(this, MainActivity.class);
        // SINGLE_TOP lets a MainActivity already at the top of the stack receive the intent
        // instead of a new instance being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);


        Bundle dataBundle = new Bundle();

        for(Map.Entry<String, String> entry : messageData.entrySet()) {
            dataBundle.putString(entry.getKey(), entry.getValue());
        }

        String messageId = remoteMessage.getMessageId();

        if(remoteMessage.getMessageId() != null && remoteMessage.getMessageId().contains("%")){
            // Keeps only the part before the first '%'; for example an id "0:17%ab" becomes
            // "0:17".
            messageId = remoteMessage.getMessageId().split("%")[0];
        }

        intent.putExtra("messageId",messageId);
        // Data entries are added after messageId, so a data key named messageId would overwrite
        // it.
        intent.putExtras(dataBundle);


        // The request code is the current time cast to int, keeping its low 32 bits; distinct
        // codes stop FLAG_UPDATE_CURRENT from rewriting the extras of an earlier notification's
        // pending intent.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, (int) System.currentTimeMillis() /* Request code */, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        String title = messageData.getOrDefault("title", null);
        String body = messageData.getOrDefault("body", null);
        String channelId = getString(R.string.default_notification_channel_id);
        Uri defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder notificationBuilder =
                new NotificationCompat.Builder(this, channelId)
                        .setSmallIcon(R.drawable.ic_notification)
                        .setContentTitle(title)
                        .setContentText(body)
                        .setAutoCancel(true)
                        .setSound(defaultSoundUri)
                        .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not add a second one, so repeating
            // this for every message only refreshes its name.
            NotificationChannel channel = new NotificationChannel(channelId,
                    getString(R.string.default_notification_channel_name),
                    NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(channel);
        }

        // Using the time as the id makes each message a separate notification rather than
        // replacing the previous one.
        notificationManager.notify((int) System.currentTimeMillis() /* ID of notification */, notificationBuilder.build());
        WakeLockHelper.wakeLock(this);
    }

    /**
     * Registers the new FCM token with the server when the user is logged in and stores it locally.
     *
     * @param token The new token.
     */
    private void sendRegistrationToServer(String token) {
        HttpManager manager = new HttpManager(this);
        String bearerToken = CredentialHelper.getToken(this);
        // The server is told only while a login token exists; the old token is read here before
        // setFcmToken below overwrites it.
        if(bearerToken != null && !bearerToken.equals("")){
            manager.registerFCMToken(CredentialHelper.getFcmToken(this),token);
        }
        CredentialHelper.setFcmToken(this, token);
    }


}
