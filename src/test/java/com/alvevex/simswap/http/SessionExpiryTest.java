/*
 * Robolectric tests of what the app does when a session has expired and when a connection fails.
 * Before each test the server is awaited. The expiry test stores credentials directly, then drives
 * HistoryActivity until its requests are refused. It clicks OK in the one expiry dialog and
 * follows the started intents through MainActivity to LoginActivity. The second test calls
 * BaseActivity.errorMessage directly on several exceptions. The dialogs helper finds shown alert
 * dialogs by unwrapping each dialog's context back to the activity that owns it.
 */
package com.alvevex.simswap.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.alvevex.simswap.BaseActivity;
import com.alvevex.simswap.HistoryActivity;
import com.alvevex.simswap.LoginActivity;
import com.alvevex.simswap.MainActivity;
import com.alvevex.simswap.R;
import com.alvevex.simswap.TestSupport;
import com.alvevex.simswap.helper.CredentialHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLHandshakeException;

/**
 * Session expiry: a 401 on a screen's request, and the messages of failed connections.
 */
@RunWith(RobolectricTestRunner.class)
public class SessionExpiryTest {

    private Application app;

    @Before
    public void setUp() {
        // Blocks until TestSupport reports the server ready, so no activity sends a request before
        // it can be answered.
        TestSupport.awaitServer();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void expiredSessionShowsDialogOnceAndOkReturnsToLogin() {
        // Signed-in state is made by writing both credentials directly; the test later expects
        // both to be cleared by the dialog's button.
        CredentialHelper.setToken(app, "expired-token");
        CredentialHelper.setUserID(app, "agent2");
        ActivityController<HistoryActivity> controller = Robolectric.buildActivity(HistoryActivity.class).setup();
        HistoryActivity activity = controller.get();
        String unauthorized = activity.getString(R.string.unauthorize_msg);
        // The first page's request is answered 401; a search sends a second one, also 401.
        TestSupport.await(() -> dialogs(activity, "Unauthorized").size() == 1);
        activity.findViewById(R.id.searchButton).performClick();
        // The count of two dialogs with the literal text "Unauthorized" is awaited, so the checks
        // that follow run only after both refused requests have been handled.
        TestSupport.await(() -> dialogs(activity, "Unauthorized").size() == 2);

        List<AlertDialog> shown = dialogs(activity, unauthorized);
        // Both requests failed, yet exactly one dialog may carry R.string.unauthorize_msg; its
        // neutral button is the OK that ends the session.
        assertEquals(1, shown.size());
        shown.get(0).getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Idling the main looper runs the work the click posted, so the credentials and the
        // started intents are read after it.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(CredentialHelper.getToken(app));
        assertNull(CredentialHelper.getUserID(app));
        // getNextStartedActivity takes the oldest intent still queued, so MainActivity must be the
        // first screen started after the click.
        Intent main = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        controller.pause().stop().destroy();
        // MainActivity is built from the exact intent captured, after the history screen is
        // destroyed; with no token stored, the next screen it starts must be LoginActivity.
        Robolectric.buildActivity(MainActivity.class, main).setup();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void failedConnectionsHaveTheirOwnMessages() {
        // Only create() runs, because errorMessage is called directly and the screen never needs
        // to be shown.
        BaseActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();

        assertEquals(activity.getString(R.string.no_internet_connection),
                activity.errorMessage(new ConnectException("Connection refused")));
        assertEquals(activity.getString(R.string.error_socket_timeout),
                activity.errorMessage(new SocketTimeoutException("timeout")));
        assertEquals(activity.getString(R.string.error_certificate_pinning_failed),
                activity.errorMessage(new SSLHandshakeException("Pin verification failed")));
        // A null exception gets its own resource message, separate from the three connection
        // failures above.
        assertEquals(activity.getString(R.string.lost_connection_to_server), activity.errorMessage(null));
        // Any other exception's own message is returned unchanged, here "Server Error".
        assertEquals("Server Error", activity.errorMessage(new Exception("Server Error")));
    }

    /** The alert dialogs shown on this activity with this message. */
    static List<AlertDialog> dialogs(Context activity, String message) {
        List<AlertDialog> found = new ArrayList<>();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            Context context = dialog.getContext();
            // A dialog's context can be a chain of ContextWrappers around the activity; the loop
            // peels them until it reaches the activity itself or a context that wraps nothing,
            // which then fails the match below.
            while (context != activity && context instanceof ContextWrapper) {
                context = ((ContextWrapper) context).getBaseContext();
            }
            // android.R.id.message is the message view of an AlertDialog; dialogs without one give
            // null and are skipped.
            TextView text = dialog.findViewById(android.R.id.message);
            // The message must match exactly, and the dialog must be an AlertDialog of this
            // activity.
            if (context == activity && dialog instanceof AlertDialog && text != null
                    && message.equals(text.getText().toString())) {
                found.add((AlertDialog) dialog);
            }
        }
        return found;
    }
}
