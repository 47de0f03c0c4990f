/*
 * Helpers shared by the tests that reach the carrier server through the app's HttpManager. Every
 * wait first blocks until the server's ready file exists under CARRIER_DIR. It then keeps
 * advancing the Robolectric main looper, so callbacks posted from network threads run, and polls a
 * condition between steps. call turns one asynchronous request into a returned value. signIn
 * chains captcha, login and SMS confirmation by reading the codes the server writes into
 * CARRIER_DIR, then stores the token, user id and user data that the app's screens look for.
 */
package com.alvevex.simswap;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.alvevex.simswap.helper.CredentialHelper;
import com.alvevex.simswap.helper.PreferenceHelpers;
import com.alvevex.simswap.http.HttpManager;
import com.alvevex.simswap.model.ConfirmationResponse;
import com.alvevex.simswap.model.LoginResponse;

import org.json.JSONObject;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

/**
 * Waits for work on OkHttp's threads to reach the main looper, reads what the carrier API server
 * stand-in writes to its folder, and signs in through it.
 */
public final class TestSupport {

    /**
     * Defaults to target/carrier when the carrier.dir system property is unset; the ready file,
     * codes and uploads are all read from here.
     */
    public static final File CARRIER_DIR = new File(System.getProperty("carrier.dir", "target/carrier"));

    private TestSupport() {
    }

    public static void await(BooleanSupplier condition) {
        awaitServer();
        // The 20-second deadline starts only after the server is up, so a slow server start does
        // not use it up.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Advancing the clock also runs what Picasso's dispatcher thread delays.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void awaitServer() {
        long end = System.currentTimeMillis() + 120000;
        // The ready file's existence is the only start signal checked; this waits up to two
        // minutes, looking every 100 ms.
        while (!new File(CARRIER_DIR, "ready").exists()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("carrier server stand-in did not start");
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Runs one HttpManager call and waits for what reaches its CallBack on the main thread. */
    public static Object call(Consumer<HttpManager.CallBack> request) {
        // Single-element arrays act as mutable locals the anonymous callback can assign; a failure
        // is returned as the Throwable itself, so callers cast the result to the type they expect.
        Object[] result = new Object[1];
        boolean[] done = new boolean[1];
        request.accept(new HttpManager.CallBack() {
            @Override
            public void onResponse(Object response) {
                result[0] = response;
                done[0] = true;
            }

            @Override
            public void onFailure(Throwable e) {
                result[0] = e;
                done[0] = true;
            }
        });
        await(() -> done[0]);
        return result[0];
    }

    /** Signs in through the server stand-in as the login and SMS screens do, and stores the result. */
    public static void signIn(Context context, String username, String password) throws Exception {
        HttpManager http = new HttpManager(context);
        // The captcha request comes first because the login body reads the code from
        // captcha/latest.txt afterwards.
        call(http::captcha);
        JSONObject login = new JSONObject().put("username", username).put("password", password)
                .put("captchaCode", read(new File(CARRIER_DIR, "captcha/latest.txt")));
        LoginResponse loginResponse = (LoginResponse) call(c -> http.login(login.toString(), c));
        // Confirmation uses the PID from the login answer and the passcode read from
        // sms/<username>.txt.
        JSONObject confirm = new JSONObject().put("PID", loginResponse.getPid())
                .put("passcode", read(new File(CARRIER_DIR, "sms/" + username + ".txt")));
        ConfirmationResponse response = (ConfirmationResponse) call(c -> http.confirm(confirm.toString(), c));
        // Stores what a real sign-in stores, so activities under test find a signed-in user.
        CredentialHelper.setToken(context, response.access_token);
        CredentialHelper.setUserID(context, response.username);
        PreferenceHelpers.saveUserData(context, response);
    }

    public static String read(File file) throws Exception {
        // trim drops surrounding whitespace such as a trailing newline; the bytes are decoded with
        // the platform's default charset.
        return new String(Files.readAllBytes(file.toPath())).trim();
    }
}
