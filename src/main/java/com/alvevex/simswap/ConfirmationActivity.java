/*
 * Completes sign-in by sending the SMS passcode for a PID received from the previous screen. A
 * Confirm tap runs isFormValid, then buildJsonParams, then submitConfirmation, and confirm posts
 * the JSON through HttpManager.confirm. On success the access token, username and profile are
 * stored and MainActivity starts as a fresh task; otherwise the server's message is shown. The FCM
 * token is fetched separately in onCreate and stored through CredentialHelper, where the request
 * builder reads it.
 */
package com.alvevex.simswap;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alvevex.simswap.helper.CredentialHelper;
import com.alvevex.simswap.helper.PreferenceHelpers;
import com.alvevex.simswap.http.HttpManager;
import com.alvevex.simswap.model.ConfirmationResponse;
import com.google.firebase.messaging.FirebaseMessaging;

import org.json.JSONException;
import org.json.JSONObject;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class ConfirmationActivity extends BaseActivity {

    private EditText mSMSEditText;

    private Button mConfirmButton;

    /**
     * Read from the launching intent's "PID" extra and carried across recreation through the saved
     * state bundle.
     */
    private String PID;

    View.OnClickListener onConfirm = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (isFormValid(ConfirmationActivity.this)) {
                String jsonStringParam = null;

                try {
                    jsonStringParam = buildJsonParams(ConfirmationActivity.this);
                    submitConfirmation(ConfirmationActivity.this, jsonStringParam);
                } catch (JSONException e) {
                    // A JSON failure is only printed: no request is sent and no progress dialog
                    // appears.
                    e.printStackTrace();
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_confirmation);
        setTitle(getString(R.string.confirmation_activity_title));

        // A resource boolean decides whether the screen is locked to portrait, so the lock can
        // vary by resource configuration.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        Intent intent = getIntent();
        PID = intent.getStringExtra("PID");

        mSMSEditText = findViewById(R.id.sms_code);
        mConfirmButton = findViewById(R.id.sms_confirm);
        mConfirmButton.setOnClickListener(onConfirm);

        // Fetch the FCM registration token and store it once available
        // The token arrives asynchronously. If Confirm is pressed before it is stored, the request
        // is sent without newRegistrationToken.
        FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(@NonNull Task<String> task) {
                if (!task.isSuccessful()) {
                    return;
                }
                // Only a successful, non-null result is stored; a failed fetch returns without
                // touching the stored token.
                if (task.getResult() != null) {
                    String token = task.getResult();
                    CredentialHelper.setFcmToken(ConfirmationActivity.this, token);
                }
            }
        });
    }

    private void confirm(final String jsonStringParams) {
        hideKeyboard();
        showProgressDialog();

        HttpManager httpManager = new HttpManager(getApplicationContext());

        httpManager.confirm(jsonStringParams, new HttpManager.CallBack() {
            @Override
            public void onResponse(Object response) {
                // Both callbacks dismiss the progress dialog first, so it does not stay open after
                // a reply.
                dismissProgressDialog();
                // The cast expects HttpManager.confirm to deliver a ConfirmationResponse.
                ConfirmationResponse confirmationResponse = (ConfirmationResponse) response;

                if (confirmationResponse.success) {
                    // Set user token
                    CredentialHelper.setToken(getApplicationContext(), confirmationResponse.access_token);

                    // Set login status
                    CredentialHelper.setUserID(getApplicationContext(), confirmationResponse.username);

                    // Set user data
                    PreferenceHelpers.saveUserData(getApplicationContext(), confirmationResponse);

                    Intent intent = new Intent(ConfirmationActivity.this, MainActivity.class);
                    // NEW_TASK with CLEAR_TASK discards the back stack, so Back from MainActivity
                    // cannot return here.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                } else {
                    DialogUtil.showAlert(ConfirmationActivity.this, confirmationResponse.message);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                dismissProgressDialog();
                handleRequestFailure(error);
            }
        });
    }

    /**
     * These static entry points are used by onConfirm; each forwards to the matching private
     * instance method.
     */
    public static void submitConfirmation(ConfirmationActivity activity, String jsonStringParams) {
        activity.confirm(jsonStringParams);
    }

    public static boolean isFormValid(ConfirmationActivity activity) {
        return activity.formValidate();
    }

    public static String buildJsonParams(ConfirmationActivity activity) throws JSONException {
        return activity.getJsonStringParams();
    }

    private boolean formValidate() {
        // A code made only of spaces is rejected, but the value sent by getJsonStringParams is not
        // trimmed.
        if (mSMSEditText.getText().toString().trim().isEmpty()) {
            mSMSEditText.setError(getString(R.string.confirmation_code_required));

            return false;
        }

        return true;
    }

    private String getJsonStringParams() throws JSONException {
        JSONObject params = new JSONObject();

        String fcmToken = CredentialHelper.getFcmToken(this);
        // The key is left out when no FCM token has been stored yet.
        if (fcmToken != null) {
            params.put("newRegistrationToken", fcmToken);
        }

        params.put("PID", PID);
        params.put("passcode", mSMSEditText.getText().toString());

        return params.toString();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // The trimmed code is saved, and empty values are skipped, so restore only sets keys that
        // exist.
        String SMS = mSMSEditText.getText().toString().trim();

        if (!SMS.isEmpty()) {
            outState.putString("sms", SMS);
        }

        if (!PID.isEmpty()) {
            outState.putString("PID", PID);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // Each key is restored only when present, so a missing key keeps the current view text or
        // the PID from the intent.
        if (savedInstanceState.getString("sms") != null) {
            mSMSEditText.setText(savedInstanceState.getString("sms"));
        }

        if (savedInstanceState.getString("PID") != null) {
            PID = savedInstanceState.getString("PID");
        }
    }

    /**
     * Empty override: an UnauthorizedEvent while this screen is open shows no dialog and clears no
     * credentials.
     */
    @Override
    public void handleUnauthorizedEvent() {
        // Unauthorized can not be happened
    }

}
