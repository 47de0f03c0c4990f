/*
 * Tests the password change screen. setUp waits for the server, builds the activity and holds its
 * three fields, and fill sets all three at once. Each test taps reset and reads the resulting
 * dialog through SessionSupport.dialogText. The first test signs in and compares the stored token
 * before and after the change. The second needs no sign-in, because invalid input is refused
 * before any request is made.
 */
package com.alvevex.simswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.widget.EditText;

import com.alvevex.simswap.helper.CredentialHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/** The password screen that the home drawer opens, against the server stand-in (agent3 only). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ResetPasswordActivityTest {

    private Application app;
    /**
     * Built fresh in setUp for each test, along with the three fields it owns.
     */
    private ResetPasswordActivity activity;
    private EditText current;
    private EditText password;
    private EditText confirm;

    @Before
    public void setUp() {
        // The server must be reachable before the first test signs in or sends the change.
        TestSupport.awaitServer();
        app = RuntimeEnvironment.getApplication();
        activity = Robolectric.buildActivity(ResetPasswordActivity.class).setup().get();
        current = activity.findViewById(R.id.current_password_edit_text);
        password = activity.findViewById(R.id.new_password_edit_text);
        confirm = activity.findViewById(R.id.confirm_password_edit_text);
    }

    @Test
    public void wrongCurrentPasswordGetsServerMessageAndRightOneStoresNewToken() throws Exception {
        TestSupport.signIn(app, "agent3", "Agent3-pass");
        String oldToken = CredentialHelper.getToken(app);

        fill("Agent3-wrong", "Agent3-new", "Agent3-new");
        activity.findViewById(R.id.reset_button).performClick();
        // The reset call runs asynchronously, so the test polls until the dialog shows the
        // server's refusal.
        TestSupport.await(() -> "The current password is wrong.".equals(SessionSupport.dialogText(android.R.id.message)));
        // A refused change must leave the stored token untouched.
        assertEquals(oldToken, CredentialHelper.getToken(app));

        fill("Agent3-pass", "Agent3-new", "Agent3-new");
        activity.findViewById(R.id.reset_button).performClick();
        TestSupport.await(() -> "Your password has been changed.".equals(SessionSupport.dialogText(android.R.id.message)));
        String newToken = CredentialHelper.getToken(app);
        // A successful change stores a new token, and the server must accept it for a session
        // request, which answers 200.
        assertNotEquals(oldToken, newToken);
        assertEquals(200, SessionSupport.sessionStatus(app, newToken));
        // Concatenating the three texts checks in one assertion that all three fields were
        // emptied.
        assertEquals("", current.getText().toString() + password.getText() + confirm.getText());
    }

    /** Every empty field gets its error and the alert names the first; nothing is sent. */
    @Test
    public void emptyAndMismatchedFieldsShowErrorsAndSendNothing() {
        // All three fields are empty, so each one gets its own error.
        fill("", "", "");
        activity.findViewById(R.id.reset_button).performClick();
        assertEquals(activity.getString(R.string.current_password_required), String.valueOf(current.getError()));
        assertEquals(activity.getString(R.string.new_password_require), String.valueOf(password.getError()));
        assertEquals(activity.getString(R.string.confirm_password_required), String.valueOf(confirm.getError()));
        // The alert repeats only the first error, the one for the current password.
        assertEquals(activity.getString(R.string.current_password_required), SessionSupport.dialogText(android.R.id.message));

        fill("Agent3-pass", "Agent3-new", "Agent3-other");
        activity.findViewById(R.id.reset_button).performClick();
        // Filled but differing new and confirm values set the mismatch error on the confirm field
        // alone.
        assertEquals(activity.getString(R.string.confirm_password_not_match), String.valueOf(confirm.getError()));
        assertEquals(activity.getString(R.string.confirm_password_not_match), SessionSupport.dialogText(android.R.id.message));
        // No ProgressDialog was ever shown, which the test takes as proof that neither failure
        // sent a request.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            assertFalse(dialog instanceof ProgressDialog);
        }
    }

    private void fill(String currentPassword, String newPassword, String confirmPassword) {
        // Fields are set in the order they appear on screen.
        current.setText(currentPassword);
        password.setText(newPassword);
        confirm.setText(confirmPassword);
    }
}
