/*
 * Stateless static helpers. pid runs the captcha call and then login through HttpManager, in that
 * order, because login needs the code the server wrote for the captcha. sessionStatus sends a
 * token straight to the server with OkHttp. dialogText and click read and drive the Robolectric
 * view tree.
 */
package com.alvevex.simswap;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.TextView;

import com.alvevex.simswap.http.HttpManager;
import com.alvevex.simswap.model.LoginResponse;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * What the login, SMS, home and password tests share: a login PID from the server stand-in, a
 * token's standing there, the text of the dialog on top, and clicks on a screen's labelled views.
 */
final class SessionSupport {

    /**
     * Only static helpers, so no instance is ever made.
     */
    private SessionSupport() {
    }

    /** Logs in through HttpManager as the login screen does and gives the PID for the SMS screen. */
    static String pid(Context context, String username, String password) throws Exception {
        HttpManager http = new HttpManager(context);
        TestSupport.call(http::captcha);
        JSONObject login = new JSONObject().put("username", username).put("password", password)
                .put("captchaCode", TestSupport.read(new File(TestSupport.CARRIER_DIR, "captcha/latest.txt")));
        return ((LoginResponse) TestSupport.call(c -> http.login(login.toString(), c))).getPid();
    }

    /** Status the server gives a request that needs a session: 401 once it has ended the token. */
    static int sessionStatus(Context context, String token) {
        // HttpManager supplies only the API key here, so the given token is sent as it is rather
        // than whatever token is stored.
        Request request = new Request.Builder()
                .url("https://esim-swap.carrier.example/api/dynamicapi/listsimswaphistory")
                .header("X-ODP-API-KEY", new HttpManager(context).getNativeKey1())
                .header("Authorization", "Bearer " + token)
                .build();
        // The try-with-resources closes the response. IOException is rethrown unchecked so callers
        // need no throws clause.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.code();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Text of view id in the dialog on top, or null while none shows. */
    static String dialogText(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A latest dialog that has been dismissed counts as none.
        TextView view = dialog == null || !dialog.isShowing() ? null : dialog.findViewById(id);
        // A view that is missing or not VISIBLE also gives null, so a dialog without that text
        // yields null.
        return view == null || view.getVisibility() != View.VISIBLE ? null : view.getText().toString();
    }

    /** Clicks the view that shows text, or the nearest parent that takes the click. */
    static void click(View root, String text) {
        View view = find(root, text);
        if (view == null) {
            throw new AssertionError("no view shows \"" + text + "\"");
        }
        // The search climbs towards the root until a view has a click listener or the parent is no
        // longer a View. If no view has a listener, the top view's performClick runs.
        while (!view.hasOnClickListeners() && view.getParent() instanceof View) {
            ViewParent parent = view.getParent();
            view = (View) parent;
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        // The search is depth-first and the first match in child order wins. Only views that are
        // shown count, and contentEquals compares any CharSequence, including styled text.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())
                && view.isShown()) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
