package com.alvevex.simswap;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.alvevex.simswap.helper.CredentialHelper;
import com.alvevex.simswap.helper.LocaleHelper;

import d.t_2;

import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import javax.net.ssl.SSLHandshakeException;

import q8.d_2;
import q8.k_2;
import q8.m_2;
import q8.n_2;
import q8.o_2;
import q8.p_2;
import q8.q_2;

/**
 * Base for the app's screens. It applies the saved language's layout direction, registers every
 * public k_2-annotated method with d_2.b() for the activity's lifetime, and provides shared
 * progress, error and session-expiry dialogs.
 */
public class BaseActivity extends t_2 {

    private ProgressDialog mDialog;

    private boolean mDidShowUnauthorizedMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any language other than "en" gets right-to-left layout.
        setLayoutDirection(LocaleHelper.getLanguage(this));

        // Register this activity's subscriber methods with the event bus
        d_2 eventBus = d_2.b();
        Class subscriberClass = getClass();
        ConcurrentHashMap methodCache = o_2.a;
        // The method list is cached per concrete class in o_2.a, so the reflective scan below runs
        // once per subclass and later instances reuse it.
        List subscriberMethods = (List) methodCache.get(subscriberClass);
        if (subscriberMethods == null) {
            n_2 findState = o_2.b();
            findState.e = subscriberClass;
            findState.f = false;
            // Walks from the activity's own class up through its superclasses; setting findState.e
            // to null ends the loop.
            while (true) {
                Class currentClass = findState.e;
                if (currentClass == null) {
                    break;
                }
                Method[] methods;
                // getDeclaredMethods can throw when a signature refers to a class that cannot be
                // loaded. getMethods already includes inherited public methods, so f is set to
                // stop the superclass walk.
                try {
                    methods = currentClass.getDeclaredMethods();
                } catch (Throwable th) {
                    methods = findState.e.getMethods();
                    findState.f = true;
                }
                for (Method method : methods) {
                    int modifiers = method.getModifiers();
                    // Public, and neither static, bridge, abstract nor synthetic
                    if ((modifiers & 1) != 0 && (modifiers & 0x1448) == 0) {
                        Class[] parameterTypes = method.getParameterTypes();
                        // Only methods with exactly one parameter qualify, and that parameter's
                        // type is the event type.
                        if (parameterTypes.length == 1) {
                            k_2 annotation = method.getAnnotation(k_2.class);
                            if (annotation != null) {
                                Class eventType = parameterTypes[0];
                                HashMap anyMethodByEventType = findState.b;
                                // The first method for an event type is stored directly. On a
                                // second one, the stored entry becomes findState and each method
                                // is checked through findState.a; a false result for the earlier
                                // method throws IllegalStateException.
                                Object existing = anyMethodByEventType.put(eventType, method);
                                boolean add;
                                if (existing == null) {
                                    add = true;
                                } else {
                                    if (existing instanceof Method) {
                                        if (!findState.a((Method) existing, eventType)) {
                                            throw new IllegalStateException();
                                        }
                                        anyMethodByEventType.put(eventType, findState);
                                    }
                                    add = findState.a(method, eventType);
                                }
                                if (add) {
                                    q_2 threadMode = annotation.threadMode();
                                    findState.a.add(new m_2(method, eventType, threadMode, annotation.priority(),
                                            annotation.sticky()));
                                }
                            }
                        }
                    }
                }
                // When f is true, the fallback array already held the inherited methods, so the
                // walk ends.
                if (!findState.f) {
                    String name = (findState.e = findState.e.getSuperclass()).getName();
                    // Stop at system classes
                    if (!name.startsWith("java.") && !name.startsWith("javax.") && !name.startsWith("android.")) {
                        continue;
                    }
                }
                findState.e = null;
            }
            ArrayList foundMethods = o_2.a(findState);
            subscriberMethods = foundMethods;
            // Subclasses always find at least the inherited onUnauthorizedEvent, so this throw is
            // only reached by a class that does not extend this one.
            if (foundMethods.isEmpty()) {
                throw new z0.c_2("Subscriber " + subscriberClass
                        + " and its super classes have no public methods with the @Subscribe annotation", 0);
            }
            methodCache.put(subscriberClass, subscriberMethods);
        }
        // Holds the same d_2 monitor as onDestroy, so registering and unregistering one activity
        // cannot interleave.
        synchronized (eventBus) {
            for (m_2 subscriberMethod : (List<m_2>) subscriberMethods) {
                eventBus.i(this, subscriberMethod);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregister this activity from the event bus
        d_2 eventBus = d_2.b();
        synchronized (eventBus) {
            // b maps this subscriber to the event types it registered for, and a maps each event
            // type to its list of p_2 entries.
            List subscribedTypes = (List) eventBus.b.get(this);
            if (subscribedTypes != null) {
                for (Class eventType : (List<Class>) subscribedTypes) {
                    List subscriptions = (List) eventBus.a.get(eventType);
                    if (subscriptions != null) {
                        int size = subscriptions.size();
                        for (int i = 0; i < size; i++) {
                            p_2 subscription = (p_2) subscriptions.get(i);
                            if (subscription.a == this) {
                                // Sets c to false before removing the entry. Then i and size step
                                // back so the element shifted into slot i is still checked. For
                                // example, removing index 1 of 3 moves the old index 2 into slot
                                // 1.
                                subscription.c = false;
                                subscriptions.remove(i);
                                i--;
                                size--;
                            }
                        }
                    }
                }
                eventBus.b.remove(this);
            } else {
                // Unregistering an activity that never registered only logs a warning.
                eventBus.p.c(Level.WARNING,
                        "Subscriber to unregister was not registered before: " + String.valueOf(getClass()));
            }
        }
    }

    public static void markUnauthorizedMessageShown(BaseActivity activity) {
        activity.mDidShowUnauthorizedMessage = true;
    }

    /**
     * Built lazily, and it cannot be closed by back or an outside tap; only dismissProgressDialog
     * closes it.
     */
    private ProgressDialog getProgressDialog() {
        if (mDialog == null) {
            mDialog = new ProgressDialog(this);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.setCancelable(false);
            mDialog.setMessage(progressDialogMessage());
        }
        return mDialog;
    }

    private void setLayoutDirection(String lang) {
        if (lang.equals("en"))
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        else
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    /**
     * The dialog is dropped only while it is showing, so the next show rebuilds it with a fresh
     * progressDialogMessage().
     */
    public void dismissProgressDialog() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Known network failures map to localized text, and a null error gives the generic
     * lost-connection text. Any other type returns its own message, which may be null.
     */
    public String errorMessage(Throwable error) {
        int errorResId = R.string.lost_connection_to_server;
        if (error != null) {
            if (error instanceof ConnectException) {
                errorResId = R.string.no_internet_connection;
            } else if (error instanceof SSLHandshakeException) {
                errorResId = R.string.error_certificate_pinning_failed;
            } else if (error instanceof SocketTimeoutException){
                errorResId = R.string.error_socket_timeout;
            } else {
                return error.getMessage();
            }
        }
        return getString(errorResId);
    }

    public void handleRequestFailure(Throwable error) {
        String message = errorMessage(error);
        // A null or empty message shows no alert.
        if (message != null && !message.equals("")) {
            DialogUtil.showAlert(this, message);
        }
    }

    /**
     * Runs on the main thread. It is final, so subclasses change behavior by overriding
     * handleUnauthorizedEvent.
     */
    @k_2(threadMode = q_2.MAIN)
    public final void onUnauthorizedEvent(UnauthorizedEvent event) {
        handleUnauthorizedEvent();
    }

    public void handleUnauthorizedEvent() {
        // Allows only one unauthorized dialog per activity instance, because nothing here resets
        // the flag.
        if (!mDidShowUnauthorizedMessage) {
            mDidShowUnauthorizedMessage = true;

            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BaseActivity.markUnauthorizedMessageShown(BaseActivity.this);

                    // Clear login information
                    CredentialHelper.reset(BaseActivity.this);

                    Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                    // CLEAR_TOP removes activities above an existing MainActivity in the task.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            };

            DialogUtil.showUnAuthorizeAlert(this, getString(R.string.unauthorize_msg), onClickListener);
        }
    }

    public void hideKeyboard() {
        View view = this.getCurrentFocus();

        // With no focused view there is no window token, so the keyboard is left as it is.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // A null active network counts as no connection.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The toolbar up arrow just finishes this screen.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Subclasses may override this; it is read only when the dialog is first built.
     */
    public String progressDialogMessage() {
        return getString(R.string.processing_message);
    }

    public void showProgressDialog() {
        // Showing a dialog on a finishing activity can fail because its window is going away.
        if (!isFinishing()) {
            getProgressDialog().show();
        }
    }

}
