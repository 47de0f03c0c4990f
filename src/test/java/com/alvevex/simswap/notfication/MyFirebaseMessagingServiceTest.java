/*
 * Robolectric tests of push messaging through MyFirebaseMessagingService, checked against files
 * the server writes under TestSupport.CARRIER_DIR. After signIn, the FirebaseMessaging token must
 * appear in devices/agent2.txt. A delivered message must post a notification on channel
 * simswap_default whose intent opens MainActivity, which shows the body in a dialog and leads to a
 * push.log entry. onNewToken must replace the stored and registered token. A message id is cut at
 * its first percent sign. Server-side effects are polled with TestSupport.await, while
 * notifications are read at once from the shadow NotificationManager.
 */
package com.alvevex.simswap.notfication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alvevex.simswap.MainActivity;
import com.alvevex.simswap.TestSupport;
import com.alvevex.simswap.helper.CredentialHelper;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** Push messaging, as agent2: the FCM token reaches the server and a message opens the home screen's dialog. */
@RunWith(RobolectricTestRunner.class)
public class MyFirebaseMessagingServiceTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        TestSupport.awaitServer();
    }

    @Test
    public void tokenRegisteredAndMessageOpensDialog() throws Exception {
        TestSupport.signIn(app, "agent2", "Agent2-pass");
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        // Registration reaches the server file only later, so the token list is polled until it
        // holds the current token.
        TestSupport.await(() -> registered().contains(token));

        // A random id lets the final log check find this run's entry even if push.log already
        // holds lines from earlier deliveries.
        String messageId = "m-" + UUID.randomUUID();
        FirebaseMessaging.deliver(app, message(messageId, "Swap approved", "The SIM swap of 07702000025 was approved."));
        Notification notification = latestNotification();
        assertEquals("simswap_default", notification.getChannelId());
        // getSavedIntent gives the Intent wrapped in the notification's PendingIntent, the one a
        // tap would send.
        Intent open = shadowOf(notification.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());

        // Building MainActivity from that intent is what shows the dialog; the latest shown dialog
        // is then taken to be it.
        Robolectric.buildActivity(MainActivity.class, open).setup();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("The SIM swap of 07702000025 was approved.",
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Only the end of a log line is matched, " agent2 " then the id, so whatever comes before
        // it is not checked.
        TestSupport.await(() -> lines("push.log").stream().anyMatch(line -> line.endsWith(" agent2 " + messageId)));
    }

    @Test
    public void newTokenReplacesTheOldOneOnTheServer() throws Exception {
        TestSupport.signIn(app, "agent2", "Agent2-pass");
        String old = FirebaseMessaging.getInstance().getToken().getResult();
        TestSupport.await(() -> registered().contains(old));

        // The service is created by Robolectric and onNewToken is called directly, as on a token
        // rotation.
        Robolectric.setupService(MyFirebaseMessagingService.class).onNewToken("rotated-" + old);
        TestSupport.await(() -> registered().contains("rotated-" + old));
        // This is checked right after the new token appears, so the old one must already be
        // removed, not merely added to.
        assertFalse(registered().contains(old));
        // The rotated token is also kept on the device through CredentialHelper.
        assertEquals("rotated-" + old, CredentialHelper.getFcmToken(app));
    }

    @Test
    public void messageIdIsCutAtPercent() {
        // The id "0:1700000000000000%a1b2c3" keeps everything before its first '%', giving
        // "0:1700000000000000". No sign-in is needed for the notification to be posted.
        FirebaseMessaging.deliver(app, message("0:1700000000000000%a1b2c3", "Notice", "Hello"));
        Intent open = shadowOf(latestNotification().contentIntent).getSavedIntent();
        assertEquals("0:1700000000000000", open.getStringExtra("messageId"));
        assertEquals("Notice", open.getStringExtra("title"));
    }

    private static RemoteMessage message(String messageId, String title, String body) {
        Map<String, String> data = new HashMap<>();
        data.put("title", title);
        data.put("body", body);
        // Title and body travel only as data entries; the service's notification and the intent
        // extras are built from them.
        return new RemoteMessage("/topics/agents", messageId, data);
    }

    private Notification latestNotification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel must already exist once a message has been handled, so its absence fails
        // here before any notification is read.
        assertNotNull(manager.getNotificationChannel("simswap_default"));
        List<Notification> notifications = shadowOf(manager).getAllNotifications();
        // The last posted notification is taken; with none posted, get(-1) throws and the test
        // fails.
        return notifications.get(notifications.size() - 1);
    }

    /** The tokens the server holds for agent2. */
    private static List<String> registered() {
        return lines("devices/agent2.txt");
    }

    /** The lines of a file in the server stand-in's folder; none while it does not exist. */
    private static List<String> lines(String name) {
        File file = new File(TestSupport.CARRIER_DIR, name);
        try {
            // A missing file gives an empty list; an empty file gives one empty string, since
            // splitting "" yields [""].
            return file.exists() ? Arrays.asList(TestSupport.read(file).split("\n")) : Collections.<String>emptyList();
        } catch (Exception e) {
            // Read failures become an unchecked AssertionError, so callers, including the polled
            // lambdas, need no throws clause.
            throw new AssertionError(e);
        }
    }
}
