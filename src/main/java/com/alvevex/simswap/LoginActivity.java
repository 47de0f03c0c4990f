/*
 * Presents a login form with username, password and captcha fields, validates them, and sends them
 * as JSON through HttpManager; on success it opens ConfirmationActivity with the returned PID. A
 * captcha image is requested when the screen is created, on each refresh tap and after each failed
 * login, and is loaded into the image view by a Picasso instance built on the app's OkHttp client.
 * Form text and the shown captcha bitmap are written to the instance state bundle, so after a
 * configuration change they come back without a new captcha request. At startup it also asks for
 * RECEIVE_SMS permission when that permission is not yet granted.
 */
package com.alvevex.simswap;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alvevex.simswap.http.HttpManager;
import com.alvevex.simswap.http.MyOkHttpClient;
import com.alvevex.simswap.model.CaptchaResponse;
import com.alvevex.simswap.model.LoginResponse;
import com.squareup.picasso.OkHttp3Downloader;
import com.squareup.picasso.Picasso;

import okhttp3.OkHttpClient;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends BaseActivity {

    /**
     * Form fields read by formValidate, getJsonStringParams and the instance state save and
     * restore methods.
     */
    EditText mUsernameEditText;
    EditText mPasswordEditText;
    EditText mCaptchaEditText;

    ImageButton mRefreshCapchaButton;
    ImageView mCaptchaImageView;

    Button mLoginButton;

    /**
     * Kept between calls so the next getCaptcha can shut the old instance down before it builds a
     * new one; null until the first captcha succeeds.
     */
    Picasso mPicasso;

    /**
     * Left empty, so an unauthorized event raised while this screen is showing causes no action
     * here.
     */
    @Override
    public void handleUnauthorizedEvent() {
        // Do nothing
    }

    /**
     * Checks username, password and captcha in that order, trimming each only to test for
     * blankness, and sets an error on the first blank field alone. For example, with the username
     * and captcha both blank, only the username gets an error and the result is false. The result
     * is true only when all three fields hold non-blank text.
     */
    private boolean formValidate() {
        View requiredView = null;
        int message = 0;

        if (mUsernameEditText.getText().toString().trim().isEmpty()) {
            requiredView = mUsernameEditText;
            message = R.string.user_name_required;
        } else if (mPasswordEditText.getText().toString().trim().isEmpty()) {
            requiredView = mPasswordEditText;
            message = R.string.password_required;
        } else if (mCaptchaEditText.getText().toString().trim().isEmpty()) {
            requiredView = mCaptchaEditText;
            message = R.string.captchar_required;
        }

        if (requiredView == null) {
            return true;
        } else {
            ((TextView) requiredView).setError(getString(message));
            return false;
        }
    }

    /**
     * Sends the untrimmed text, so " bob " goes out with its spaces even though validation trimmed
     * it; the JSONException this declares is why the login click handler wraps the call.
     */
    private String getJsonStringParams() throws JSONException {
        JSONObject json = new JSONObject();

        json.put("username", mUsernameEditText.getText().toString());
        json.put("password", mPasswordEditText.getText().toString());
        json.put("captchaCode", mCaptchaEditText.getText().toString());

        return json.toString();
    }

    /**
     * Hides the keyboard and shows the progress dialog before the request starts; both callbacks
     * dismiss that dialog before doing anything else.
     */
    private void login(String jsonParams) {
        hideKeyboard();
        showProgressDialog();

        HttpManager httpManager = new HttpManager(getApplicationContext());

        httpManager.login(jsonParams, new HttpManager.CallBack() {
            @Override
            public void onResponse(Object callResponseObject) {
                dismissProgressDialog();

                // The cast relies on HttpManager.login passing a LoginResponse to onResponse.
                LoginResponse response = (LoginResponse) callResponseObject;

                if (response.success) {
                    // This activity is not finished, so pressing back on the confirmation screen
                    // returns to this form.
                    Intent confirmationIntent = new Intent(LoginActivity.this, ConfirmationActivity.class);
                    confirmationIntent.putExtra("PID", response.getPid());
                    startActivity(confirmationIntent);
                } else {
                    DialogUtil.showAlert(LoginActivity.this, response.message);
                    // A rejected login gets a fresh captcha, and the old answer is cleared because
                    // it no longer matches the new image.
                    getCaptcha();
                    mCaptchaEditText.setText(null);
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                dismissProgressDialog();
                handleRequestFailure(throwable);
            }
        });
    }

    /**
     * Asks the server for captcha data; on success the image is fetched from response.url(),
     * otherwise the server message is shown.
     */
    private void getCaptcha() {
        HttpManager httpManager = new HttpManager(getApplicationContext());

        httpManager.captcha(new HttpManager.CallBack() {

            @Override
            public void onResponse(Object callResponseObject) {

                CaptchaResponse response = (CaptchaResponse) callResponseObject;

                if (response.success) {
                    // Load the captcha image through the app's own HTTP client
                    OkHttpClient okHttpClient = MyOkHttpClient.getOkHttpClient(LoginActivity.this);
                    // A new Picasso instance is built on every call, and the previous one is shut
                    // down. It uses the app's OkHttp client, so the image download goes through
                    // the same client setup as the API calls.
                    if (mPicasso != null) {
                        mPicasso.shutdown();
                    }
                    mPicasso = new Picasso.Builder(LoginActivity.this)
                            .downloader(new OkHttp3Downloader(okHttpClient))
                            .build();
                    mPicasso.load(response.url()).into(mCaptchaImageView);
                } else {
                    // The null check comes first, so a response with no code falls through to the
                    // plain alert; code "11" shows the dialog built by openPlayStore instead.
                    if (response.responseCode != null && response.responseCode.equals("11")) {
                        openPlayStore(response.message);
                    } else {
                        DialogUtil.showAlert(LoginActivity.this, response.message);
                    }
                }
            }

            @Override
            public void onFailure(Throwable throwable) {
                handleRequestFailure(throwable);
            }
        });
    }

    /**
     * Refresh button handler; each tap requests a new captcha.
     */
    View.OnClickListener onRefreshCaptchar = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            getCaptcha();
        }
    };

    View.OnClickListener onLogin = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // No request is sent when validation fails; if building the JSON throws, the error is
            // only printed and no request is sent either.
            if (formValidate()) {
                try {
                    login(getJsonStringParams());
                } catch (JSONException je) {
                    je.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        // Portrait is locked only when the portrait_only resource flag is true.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        this.setTitle(getString(R.string.login_activity_title));

        mUsernameEditText = findViewById(R.id.username);
        // Replaces the field's input type with only the no-suggestions flag.
        mUsernameEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);

        mPasswordEditText = findViewById(R.id.password);

        mCaptchaEditText = findViewById(R.id.captcar);

        mCaptchaImageView = findViewById(R.id.captcarImage);

        mRefreshCapchaButton = findViewById(R.id.refreshCapcha);
        mRefreshCapchaButton.setOnClickListener(onRefreshCaptchar);

        mLoginButton = findViewById(R.id.login);
        mLoginButton.setOnClickListener(onLogin);

        // A saved bitmap under "captcaimage" means onRestoreInstanceState will put the old image
        // back after onCreate, so a new request is skipped; otherwise a captcha is fetched.
        if (savedInstanceState == null || savedInstanceState.getParcelable("captcaimage") == null) {
            getCaptcha();
        }

        // Both branches make the same request with code 0, so no rationale is shown either way.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.RECEIVE_SMS)) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, 0);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECEIVE_SMS}, 0);
            }
        }
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Each key is present only when onSaveInstanceState found non-empty text, so a missing key
        // leaves that field as the layout created it.
        if (savedInstanceState.getString("username") != null) {
            mUsernameEditText.setText(savedInstanceState.getString("username"));
        }

        if (savedInstanceState.getString("password") != null) {
            mPasswordEditText.setText(savedInstanceState.getString("password"));
        }

        if (savedInstanceState.getString("captca") != null) {
            mCaptchaEditText.setText(savedInstanceState.getString("captca"));
        }

        // Uses the same key that onCreate checked to decide whether to skip the captcha request.
        if (savedInstanceState.getParcelable("captcaimage") != null) {
            mCaptchaImageView.setImageBitmap(savedInstanceState.getParcelable("captcaimage"));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Values are trimmed before saving, and empty ones are left out of the bundle.
        String username = mUsernameEditText.getText().toString().trim();

        if (!username.isEmpty()) {
            outState.putString("username", username);
        }

        String password = mPasswordEditText.getText().toString().trim();

        if (!password.isEmpty()) {
            outState.putString("password", password);
        }

        String captca = mCaptchaEditText.getText().toString().trim();

        if (!captca.isEmpty()) {
            outState.putString("captca", captca);
        }

        if (mCaptchaImageView.getDrawable() != null) {
            // Assumes the image view holds a BitmapDrawable, as Picasso or the restore step leaves
            // it; the bitmap is copied as mutable with the same config before being put in the
            // bundle.
            Bitmap bitmapOrg = ((BitmapDrawable) mCaptchaImageView.getDrawable()).getBitmap();
            Bitmap bitmapCopy = bitmapOrg.copy(bitmapOrg.getConfig(), true);
            outState.putParcelable("captcaimage", bitmapCopy);
        }
    }

    private void openPlayStore(String message) {
        // Builds a dialog showing the server message, with one OK button handled by a
        // DialogClickListener built with this activity and 0.
        AlertDialog.Builder playStoreBuilder = new AlertDialog.Builder(this);
        playStoreBuilder.setMessage(message);
        playStoreBuilder.setPositiveButton(getString(R.string.button_ok), new DialogClickListener(this, 0));

        playStoreBuilder.create().show();
    }

    /**
     * Tries the market: scheme first; if no installed app handles it, ActivityNotFoundException
     * switches to the web store URL for the same package name. Both intents start in a new task,
     * clear any matching activity above, and skip the transition animation.
     */
    public static void handlePlayStoreClick(LoginActivity activity, DialogInterface dialog, int which) {
        final String appPackageName = activity.getPackageName();

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException anfe) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName));
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_NO_ANIMATION);
            activity.startActivity(intent);
        }
    }
}
