/*
 * Robolectric tests of the login screen against the test server. The server writes each captcha
 * code it issues to captcha/latest.txt and each SMS passcode to sms/<user>.txt under
 * TestSupport.CARRIER_DIR, which lets the tests type what a user would see. setUp waits for the
 * server, grants RECEIVE_SMS, starts LoginActivity and waits for the first captcha image. The
 * tests fill the fields through fill, click buttons, and check field errors, dialogs, the captcha
 * file and the next started activity. One test calls the private openPlayStore by reflection to
 * reach a dialog the server never triggers for this app.
 */
package com.alvevex.simswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;

import com.alvevex.simswap.http.HttpManager;
import com.alvevex.simswap.model.ConfirmationResponse;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Method;

/** The login screen against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginActivityTest {

    /**
     * The server rewrites this file for every captcha it issues, so a read after a refresh returns
     * the code currently shown.
     */
    private static final File LATEST_CAPTCHA = new File(TestSupport.CARRIER_DIR, "captcha/latest.txt");

    private Application app;
    private LoginActivity activity;
    private ImageView captchaImage;

    @Before
    public void setUp() {
        TestSupport.awaitServer();
        app = RuntimeEnvironment.getApplication();
        // Granted before the activity is built, so setup already finds the permission held.
        shadowOf(app).grantPermissions(Manifest.permission.RECEIVE_SMS);
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        captchaImage = activity.findViewById(R.id.captcarImage);
        // The captcha image loads in the background, and the tests compare later images against
        // this first drawable.
        TestSupport.await(() -> captchaImage.getDrawable() != null);
    }

    @Test
    public void captchaRefreshesAndRightLoginOpensConfirmationWithPid() throws Exception {
        Drawable first = captchaImage.getDrawable();
        String firstCode = TestSupport.read(LATEST_CAPTCHA);
        activity.findViewById(R.id.refreshCapcha).performClick();
        // An identity comparison: each refresh installs a new drawable object.
        TestSupport.await(() -> captchaImage.getDrawable() != first);
        assertNotEquals(firstCode, TestSupport.read(LATEST_CAPTCHA));

        // The file is read again here because the refresh replaced the first code.
        fill("agent1", "Agent1-pass", TestSupport.read(LATEST_CAPTCHA));
        activity.findViewById(R.id.login).performClick();

        // A one-element array lets the lambda keep the intent it polls for, since
        // getNextStartedActivity removes each intent as it returns it.
        Intent[] next = new Intent[1];
        TestSupport.await(() -> (next[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(ConfirmationActivity.class.getName(), next[0].getComponent().getClassName());
        // The PID is the server's: with the SMS passcode it confirms the login
        JSONObject confirm = new JSONObject().put("PID", next[0].getStringExtra("PID"))
                .put("passcode", TestSupport.read(new File(TestSupport.CARRIER_DIR, "sms/agent1.txt")));
        HttpManager http = new HttpManager(app);
        // A separate HttpManager on the same application confirms the login with the PID and the
        // SMS passcode, which shows that the PID came from the server.
        ConfirmationResponse response = (ConfirmationResponse) TestSupport.call(c -> http.confirm(confirm.toString(), c));
        assertTrue(response.success);
    }

    /** Each empty field stops the login in turn; the captcha is good for one try, so the server's
     *  "wrong password" (not "wrong captcha") shows that none of those clicks sent anything. */
    @Test
    public void emptyFieldsSendNothingAndWrongPasswordGetsServerMessageAndNewCaptcha() throws Exception {
        // One code is used for all four tries, and it is still accepted on the last try only if
        // the first three never reached the server.
        String code = TestSupport.read(LATEST_CAPTCHA);
        EditText username = activity.findViewById(R.id.username);
        EditText password = activity.findViewById(R.id.password);
        EditText captcha = activity.findViewById(R.id.captcar);

        fill("", "Agent1-pass", code);
        activity.findViewById(R.id.login).performClick();
        assertEquals(activity.getString(R.string.user_name_required), String.valueOf(username.getError()));
        // A single space counts as an empty password.
        fill("agent1", " ", code);
        activity.findViewById(R.id.login).performClick();
        assertEquals(activity.getString(R.string.password_required), String.valueOf(password.getError()));
        fill("agent1", "wrong-pass", "");
        activity.findViewById(R.id.login).performClick();
        assertEquals(activity.getString(R.string.captchar_required), String.valueOf(captcha.getError()));
        // No dialog at all means none of the three clicks got an answer or a failure from the
        // server.
        assertNull(ShadowDialog.getLatestDialog());

        Drawable old = captchaImage.getDrawable();
        fill("agent1", "wrong-pass", code);
        activity.findViewById(R.id.login).performClick();
        // Waits for both the server's message in a dialog and a new captcha image, because a
        // failed login fetches a fresh captcha.
        TestSupport.await(() -> "The username or password is wrong.".equals(
                SessionSupport.dialogText(android.R.id.message)) && captchaImage.getDrawable() != old);
        // The captcha field is emptied so the user types the new code.
        assertEquals("", captcha.getText().toString());
        assertNotEquals(code, TestSupport.read(LATEST_CAPTCHA));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    /**
     * The server answers response code "11" only to an app older than its minAppVersion, and
     * HttpManager sends the fixed version 2.5 that the shared server accepts; so this shows the
     * dialog that branch opens (openPlayStore, with the server's message) and clicks its OK.
     */
    @Test
    public void storeDialogOkOpensStoreListing() throws Exception {
        // openPlayStore is private, so reflection with setAccessible calls it directly with the
        // message.
        Method openPlayStore = LoginActivity.class.getDeclaredMethod("openPlayStore", String.class);
        openPlayStore.setAccessible(true);
        openPlayStore.invoke(activity, "This version of the app is no longer supported. Please update it.");

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("This version of the app is no longer supported. Please update it.",
                SessionSupport.dialogText(android.R.id.message));
        assertEquals(activity.getString(R.string.button_ok),
                dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the OK click posted before the started intent is read.
        shadowOf(Looper.getMainLooper()).idle();

        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.alvevex.simswap", store.getDataString());
    }

    /**
     * All three fields are set on every call, so blank values replace whatever an earlier call
     * left.
     */
    private void fill(String username, String password, String captcha) {
        ((EditText) activity.findViewById(R.id.username)).setText(username);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        ((EditText) activity.findViewById(R.id.captcar)).setText(captcha);
    }
}
