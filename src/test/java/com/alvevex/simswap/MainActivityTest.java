/*
 * Robolectric tests of the home screen of a signed-in user. home signs in through TestSupport and
 * builds MainActivity, optionally with a notification intent. The tests click buttons and drawer
 * items and check the next started activity, the locale and layout direction after each language
 * switch, the session status on the server after logout, and the dialog and push log for
 * notifications. langOfNextRequest sends one request through the app's OkHttp client with an extra
 * network interceptor to read the lang parameter it carries. pushLogCount counts the lines of the
 * server's push.log that end with a given message id.
 */
package com.alvevex.simswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.alvevex.simswap.helper.CredentialHelper;
import com.alvevex.simswap.helper.LocaleHelper;
import com.alvevex.simswap.http.MyOkHttpClient;
import com.google.android.material.navigation.NavigationView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/** The home screen of a signed-in user, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainActivityTest {

    private Application app;

    @Before
    public void setUp() {
        TestSupport.awaitServer();
        app = RuntimeEnvironment.getApplication();
    }

    @Test
    public void buttonsAndDrawerOpenTheirScreensAndLanguageItemsSwitchLocale() throws Exception {
        // A null intent gives a plain launch with no notification extras.
        ActivityController<MainActivity> controller = home("agent1", "Agent1-pass", null);
        // assertOpens takes the next started intent, so each click is checked against the intent
        // it started.
        assertOpens(controller.get(), false, R.string.main_register_button, RegistrationActivity.class);
        assertOpens(controller.get(), false, R.string.main_history_button, HistoryActivity.class);
        assertOpens(controller.get(), false, R.string.main_collect_contract_button, CollectContractActivity.class);
        assertOpens(controller.get(), true, R.string.menu_reset_password, ResetPasswordActivity.class);

        // A fresh install starts in Arabic (MainApplication's default)
        String[] languages = {"en", "ku", "ar"};
        // English comes first, so every step changes the current language and the loop ends back
        // on Arabic.
        int[] titles = {R.string.menu_english, R.string.menu_kurdish, R.string.menu_arabic};
        int[] items = {R.id.en, R.id.ku, R.id.ar};
        for (int i = 0; i < languages.length; i++) {
            // A language switch recreates the activity, so the controller's instance before and
            // after the click must differ.
            MainActivity before = controller.get();
            clickDrawerItem(before, titles[i]);
            // Runs the queued recreate before the new instance is read.
            shadowOf(Looper.getMainLooper()).idle();
            MainActivity after = controller.get();
            assertNotSame(before, after);
            assertEquals(languages[i], LocaleHelper.getLanguage(after));
            assertEquals(languages[i], after.getResources().getConfiguration().getLocales().get(0).getLanguage());
            NavigationView navigation = after.findViewById(R.id.nav_view);
            assertTrue(navigation.getMenu().findItem(items[i]).isChecked());
            // Only English is left to right; Kurdish and Arabic lay the window out right to left.
            assertEquals(languages[i].equals("en") ? View.LAYOUT_DIRECTION_LTR : View.LAYOUT_DIRECTION_RTL,
                    after.getWindow().getDecorView().getLayoutDirection());
            // The next request has to carry the new language in its lang query parameter.
            assertEquals(languages[i], langOfNextRequest(after));
        }
    }

    @Test
    public void logoutEndsSessionOnServerClearsCredentialsAndShowsLogin() throws Exception {
        MainActivity activity = home("agent1", "Agent1-pass", null).get();
        // Read before logout, because logout clears the stored token.
        String token = CredentialHelper.getToken(app);
        // A status of 200 shows the session is live on the server before logout.
        assertEquals(200, SessionSupport.sessionStatus(app, token));

        clickDrawerItem(activity, R.string.menu_logout);
        // The credentials are already gone right after the click, while the server call ends
        // later, hence the wait for 401 below.
        assertNull(CredentialHelper.getToken(app));
        assertNull(CredentialHelper.getUserID(app));
        assertEquals(LoginActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        TestSupport.await(() -> SessionSupport.sessionStatus(app, token) == 401);
    }

    @Test
    public void collectContractButtonHiddenWhenServerFlagIsOff() throws Exception {
        MainActivity activity = home("agent2", "Agent2-pass", null).get();
        // The second test account has the collect-contract flag off on the server, so the button
        // is GONE.
        assertEquals(View.GONE, activity.findViewById(R.id.buttonCollectContract).getVisibility());
    }

    /** The notification shows and is logged once, also when the screen is made again; the next
     *  one comes through onNewIntent. */
    @Test
    public void notificationShowsDialogAndIsLoggedOnce() throws Exception {
        // A random id keeps lines left in push.log by earlier runs out of the count.
        String first = "msg-" + UUID.randomUUID();
        Intent intent = new Intent(app, MainActivity.class).putExtra("title", "Maintenance")
                .putExtra("body", "The service stops at 22:00.").putExtra("messageId", first);
        ActivityController<MainActivity> controller = home("agent1", "Agent1-pass", intent);
        assertEquals("Maintenance", SessionSupport.dialogText(androidx.appcompat.R.id.alertTitle));
        assertEquals("The service stops at 22:00.", SessionSupport.dialogText(android.R.id.message));
        // The log line is written in the background, so the test waits until exactly one line
        // appears.
        TestSupport.await(() -> pushLogCount(first) == 1);

        int shown = ShadowDialog.getShownDialogs().size();
        // A recreate keeps the same intent, and the number of shown dialogs must not grow, so the
        // message is not shown again.
        controller.recreate();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
        String second = "msg-" + UUID.randomUUID();
        // The second intent has no title extra; only body and messageId are set.
        controller.newIntent(new Intent(app, MainActivity.class).putExtra("body", "Back at 23:00.")
                .putExtra("messageId", second));
        assertEquals("Back at 23:00.", SessionSupport.dialogText(android.R.id.message));
        TestSupport.await(() -> pushLogCount(second) == 1);
        // The recreate and the second message have not logged the first message again.
        assertEquals(1, pushLogCount(first));
    }

    private ActivityController<MainActivity> home(String username, String password, Intent intent) throws Exception {
        // Sign-in must come first so MainActivity finds stored credentials when setup runs.
        TestSupport.signIn(app, username, password);
        return Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    private void assertOpens(MainActivity activity, boolean inDrawer, int text, Class<?> screen) {
        if (inDrawer) {
            clickDrawerItem(activity, text);
        } else {
            // Buttons are found by their visible text anywhere in the decor view.
            SessionSupport.click(activity.getWindow().getDecorView(), activity.getString(text));
        }
        // The application shadow records activity starts from any context, so the intent is found
        // whichever component started the screen.
        assertEquals(screen.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    private static void clickDrawerItem(MainActivity activity, int text) {
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opened without animation and the looper idled, so the menu views exist before the click
        // looks for them.
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        SessionSupport.click(activity.findViewById(R.id.nav_view), activity.getString(text));
    }

    /** The lang query parameter of a request sent now through the app's OkHttp client. */
    private static String langOfNextRequest(MainActivity activity) throws Exception {
        String[] lang = new String[1];
        // newBuilder keeps the app client's configuration and interceptors, and OkHttp runs
        // network interceptors after application interceptors, so this one sees the lang parameter
        // the app added.
        OkHttpClient client = MyOkHttpClient.getOkHttpClient(activity).newBuilder()
                .addNetworkInterceptor(chain -> {
                    lang[0] = chain.request().url().queryParameter("lang");
                    return chain.proceed(chain.request());
                })
                .build();
        Request request = new Request.Builder().url("https://esim-swap.carrier.example/api/captcha/none.png").build();
        // Only the captured lang matters, not the response; try-with-resources closes the response
        // so its connection is released.
        try (Response response = client.newCall(request).execute()) {
            return lang[0];
        }
    }

    private static long pushLogCount(String messageId) {
        File log = new File(TestSupport.CARRIER_DIR, "push.log");
        try {
            // A missing log counts as zero; matching the id after a space at the end of the line
            // keeps ids that merely end with it out of the count.
            return !log.exists() ? 0 : Files.readAllLines(log.toPath()).stream()
                    .filter(line -> line.endsWith(" " + messageId)).count();
        } catch (Exception e) {
            // IO failures become an AssertionError because the lambdas passed to await cannot
            // throw checked exceptions.
            throw new AssertionError(e);
        }
    }
}
