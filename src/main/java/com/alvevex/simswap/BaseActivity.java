/*
 * Subclasses share one lazily built progress dialog, a mapping from network exceptions to
 * user-facing text, and a one-time reaction to UnauthorizedEvent. The bus delivers that event on
 * the main thread to onUnauthorizedEvent, which hands off to the overridable
 * handleUnauthorizedEvent. That method's OK button clears stored credentials and returns to
 * MainActivity. Subclasses must call super.onCreate before setContentView, so that the layout
 * direction is set first.
 */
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

import androidx.appcompat.app.AppCompatActivity;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base for the app's screens. It applies the saved language's layout direction, registers its
 * public @Subscribe methods with EventBus.getDefault() for the activity's lifetime, and provides shared
 * progress, error and session-expiry dialogs.
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * Built on first use by getProgressDialog and reset to null after dismissal, so the next show
     * builds a new dialog with a fresh progressDialogMessage().
     */
    private ProgressDialog mDialog;

    /**
     * Set on the first session-expiry prompt, so later UnauthorizedEvents on this instance show no
     * second dialog.
     */
    private boolean mDidShowUnauthorizedMessage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setLayoutDirection(LocaleHelper.getLanguage(this));

        // Register this activity's subscriber methods with the event bus
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        dismissProgressDialog();
        super.onDestroy();

        // Unregister this activity from the event bus
        EventBus.getDefault().unregister(this);
    }

    public static void markUnauthorizedMessageShown(BaseActivity activity) {
        activity.mDidShowUnauthorizedMessage = true;
    }

    /**
     * Neither Back nor an outside tap closes this dialog, so it stays until dismissProgressDialog
     * runs.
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
        // Only "en" gives left-to-right; every other code, such as "ar" or "fr", gives
        // right-to-left. lang must be non-null because equals is called on it.
        if (lang.equals("en"))
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_LTR);
        else
            getWindow().getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
    }

    @Override
    public void attachBaseContext(Context newBase) {
        super.attachBaseContext(LocaleHelper.onAttach(newBase));
    }

    public void dismissProgressDialog() {
        // A dialog that exists but is not showing is left in place and reused by the next
        // showProgressDialog.
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    public String errorMessage(Throwable error) {
        int errorResId = R.string.lost_connection_to_server;
        // A null error falls through to lost_connection_to_server; an unlisted exception type
        // returns its own message, which may be null.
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
        // No alert is shown for a null or empty message, for example an unlisted exception thrown
        // without a message.
        if (message != null && !message.equals("")) {
            DialogUtil.showAlert(this, message);
        }
    }

    /**
     * Runs on the main thread so the dialog can be shown; final, so subclasses change the
     * behaviour by overriding handleUnauthorizedEvent.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void onUnauthorizedEvent(UnauthorizedEvent event) {
        handleUnauthorizedEvent();
    }

    public void handleUnauthorizedEvent() {
        if (!mDidShowUnauthorizedMessage) {
            mDidShowUnauthorizedMessage = true;

            DialogInterface.OnClickListener onClickListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    BaseActivity.markUnauthorizedMessageShown(BaseActivity.this);

                    // Clear login information
                    CredentialHelper.reset(BaseActivity.this);

                    // CLEAR_TOP finishes the activities above an existing MainActivity in the
                    // task. DialogUtil has already cleared the token and user ID before this
                    // listener runs.
                    Intent intent = new Intent(BaseActivity.this, MainActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                }
            };

            DialogUtil.showUnAuthorizeAlert(this, getString(R.string.unauthorize_msg), onClickListener);
        }
    }

    public void hideKeyboard() {
        View view = this.getCurrentFocus();

        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);

        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();

        // False when no network is active, and also when one exists but is not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            // The action bar Up button finishes this activity instead of navigating to a declared
            // parent.
            case android.R.id.home:
                finish();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    public String progressDialogMessage() {
        return getString(R.string.processing_message);
    }

    public void showProgressDialog() {
        // Skipped while finishing, since showing a dialog on a closing activity's window can fail.
        if (!isFinishing()) {
            getProgressDialog().show();
        }
    }

}
