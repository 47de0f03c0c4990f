/*
 * Drives the SMS passcode screen in Robolectric against a running server. setUp waits for the
 * server, gets a PID for agent1 through SessionSupport, starts the activity with it and drains the
 * main looper so the passcode field is ready. One test types the code the carrier directory holds
 * for agent1. It then checks the stored user, the live token, the registered FCM token and the
 * new-task start of MainActivity. The other test checks the local empty-code error and the
 * server's wrong-code dialog.
 */
package com.alvevex.simswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.alvevex.simswap.helper.CredentialHelper;
import com.alvevex.simswap.helper.PreferenceHelpers;
import com.google.firebase.messaging.FirebaseMessaging;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/** The SMS passcode screen that login opens, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ConfirmationActivityTest {

    private Application app;
    private ConfirmationActivity activity;
    private EditText passcode;

    @Before
    public void setUp() throws Exception {
        // This must come first, because the PID below is fetched from the server and building the
        // intent earlier would fail.
        TestSupport.awaitServer();
        app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, ConfirmationActivity.class)
                .putExtra("PID", SessionSupport.pid(app, "agent1", "Agent1-pass"));
        activity = Robolectric.buildActivity(ConfirmationActivity.class, intent).setup().get();
        // Runs whatever the activity posted while starting, so the clicks in each test act on a
        // settled screen.
        shadowOf(Looper.getMainLooper()).idle();
        passcode = activity.findViewById(R.id.sms_code);
    }

    @Test
    public void rightPasscodeStoresSessionAndTokenAndOpensHomeInNewTask() throws Exception {
        String fcmToken = FirebaseMessaging.getInstance().getToken().getResult();
        String stored = app.getSharedPreferences("userDataPreference", Context.MODE_PRIVATE).getString("FcmToken", null);
        // The raw "FcmToken" preference differs from the token Firebase reports, yet
        // CredentialHelper returns that token. So the helper transforms the value on write and
        // restores it on read.
        assertNotEquals(fcmToken, stored);
        assertEquals(fcmToken, CredentialHelper.getFcmToken(app));

        // The code the server wrote for agent1 is read back from disk, so the test always types
        // the code that was actually issued.
        passcode.setText(TestSupport.read(new File(TestSupport.CARRIER_DIR, "sms/agent1.txt")));
        activity.findViewById(R.id.sms_confirm).performClick();

        Intent[] next = new Intent[1];
        // The start is polled for, not asserted at once. The one-element array holds the intent
        // because the lambda cannot assign a local variable.
        TestSupport.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(MainActivity.class.getName(), next[0].getComponent().getClassName());
        int newTask = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        // Masking with both flags checks that they are set, whatever other flags the intent
        // carries.
        assertEquals(newTask, next[0].getFlags() & newTask);
        assertEquals("agent1", CredentialHelper.getUserID(app));
        // A 200 from the session check shows that the token saved on the device is accepted by the
        // server.
        assertEquals(200, SessionSupport.sessionStatus(app, CredentialHelper.getToken(app)));
        assertTrue(PreferenceHelpers.isOldDataCollection(app));
        // The server keeps the FCM token that came as newRegistrationToken
        String devices = TestSupport.read(new File(TestSupport.CARRIER_DIR, "devices/agent1.txt"));
        assertTrue(Arrays.asList(devices.split("\n")).contains(fcmToken));
    }

    @Test
    public void emptyPasscodeSendsNothingAndWrongOneGetsServerMessage() throws Exception {
        // Whitespace alone counts as empty: validation fails before any request, so no dialog
        // appears.
        passcode.setText("  ");
        activity.findViewById(R.id.sms_confirm).performClick();
        assertEquals(activity.getString(R.string.confirmation_code_required), String.valueOf(passcode.getError()));
        assertNull(ShadowDialog.getLatestDialog());

        // A leading extra character makes the real code wrong, so the request reaches the server
        // and its message is shown.
        passcode.setText("x" + TestSupport.read(new File(TestSupport.CARRIER_DIR, "sms/agent1.txt")));
        activity.findViewById(R.id.sms_confirm).performClick();
        TestSupport.await(() -> "The passcode is wrong.".equals(SessionSupport.dialogText(android.R.id.message)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        // A failed confirmation leaves no token stored.
        assertNull(CredentialHelper.getToken(app));
    }
}
