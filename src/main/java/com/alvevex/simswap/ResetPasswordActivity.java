/*
 * Changes the user's password in three steps: validateFields checks the three fields locally,
 * resetAction sends the current and new passwords through HttpManager, and a successful reply
 * replaces the stored access token and clears the form. Clicking reset calls resetAction only when
 * validation passes. Every server response is shown in an alert whether or not the reset
 * succeeded, and request failures go to handleRequestFailure.
 */
package com.alvevex.simswap;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.alvevex.simswap.helper.CredentialHelper;
import com.alvevex.simswap.http.HttpManager;
import com.alvevex.simswap.model.ResetPasswordResponse;

public class ResetPasswordActivity extends BaseActivity  {

	private static final String TAG = "RegistrationActivity";

	private EditText currentPasswordEditText;
	private EditText newPasswordPasswordEditText;
	private EditText confirmPasswordEditText;

    @Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_reset_password);
		boolean portraitOnly = getResources().getBoolean(R.bool.portrait_only);
		if (portraitOnly) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}

		setTitle(getString(R.string.title_activity_reset_password));

        currentPasswordEditText = findViewById(R.id. current_password_edit_text);
		newPasswordPasswordEditText = findViewById(R.id. new_password_edit_text);
		confirmPasswordEditText = findViewById(R.id. confirm_password_edit_text);

        Button resetPasswordButton = findViewById(R.id.reset_button);
		resetPasswordButton.setOnClickListener(resetOnClickListener);

	}

	/**
	 * Used only after a successful reset; clears error marks as well as text.
	 */
	private void clearEntries() {

        currentPasswordEditText.setText(null);
        newPasswordPasswordEditText.setText(null);
        confirmPasswordEditText.setText(null);

        currentPasswordEditText.requestFocus();
        currentPasswordEditText.setError(null);
        newPasswordPasswordEditText.setError(null);
        confirmPasswordEditText.setError(null);
	}

	View.OnClickListener resetOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			if(isFieldsValid(ResetPasswordActivity.this)) {
				performReset(ResetPasswordActivity.this);
			}
		}
	};

	/**
	 * These static helpers forward to the given activity's instance methods.
	 */
	public static void clearFields(ResetPasswordActivity activity) {
		activity.clearEntries();
	}

	public static  void performReset(ResetPasswordActivity activity) {
		activity.resetAction();
	}

	public static boolean isFieldsValid(ResetPasswordActivity activity) {
		return activity.validateFields();
	}

	private void resetAction() {

		// Only the current and new values are sent; the confirmation field is checked in
		// validateFields only.
		String currentPasswordValue = currentPasswordEditText.getText().toString();
		String newPasswordValue = newPasswordPasswordEditText.getText().toString();

		// Both callbacks dismiss the dialog, so it stays up until the request ends either way.
		showProgressDialog();
		HttpManager httpManager = new HttpManager(getApplicationContext());
		httpManager.resetPassword(currentPasswordValue, newPasswordValue, new HttpManager.CallBack() {
		    @Override
		    public void onResponse(Object result){

				dismissProgressDialog();
				ResetPasswordResponse resetResponse = (ResetPasswordResponse)result;
				// accessToken is read for every response but stored only when success is true.
				String accessTokenValue = resetResponse.accessToken;

				if (resetResponse.success) {
					// replace existing token with new token
					CredentialHelper.setToken(getApplicationContext(),accessTokenValue);
					clearFields(ResetPasswordActivity.this);
				}
				// Shown on success and on a refused reset alike, with the server's message; the
				// fields are cleared only on success.
				DialogUtil.showAlert(ResetPasswordActivity.this, resetResponse.message);
		    }
		    @Override
		    public void onFailure(Throwable t){
		    	dismissProgressDialog();
				// The typed values stay in place when the request fails.
				handleRequestFailure(t);
		    }
		});
	}

    private boolean validateFields() {

    	// All checks run even after one fails, so every invalid field gets an error; only the
    	// first failure sets focus and the alert text.
    	boolean isValid = true;
     	String firstErrorString = null;

     	String currentPasswordValue = currentPasswordEditText.getText().toString();
        String newPasswordValue = newPasswordPasswordEditText.getText().toString();
        String confirmPasswordValue = confirmPasswordEditText.getText().toString();

         // check empty
    	if(currentPasswordValue.isEmpty()) {
			currentPasswordEditText.setError(getString(R.string.current_password_required));
    		firstErrorString = getString(R.string.current_password_required);
    		currentPasswordEditText.requestFocus();
    		isValid = false;
    	}
        if(newPasswordValue.isEmpty()) {
			newPasswordPasswordEditText.setError(getString(R.string.new_password_require));
     		if(null == firstErrorString) {
                 firstErrorString = getString(R.string.new_password_require);
        		 newPasswordPasswordEditText.requestFocus();
     		}
     		isValid = false;
        }
        if(confirmPasswordValue.isEmpty()) {
			confirmPasswordEditText.setError(getString(R.string.confirm_password_required));
     		if(null == firstErrorString) {
                 firstErrorString = getString(R.string.confirm_password_required);
        		 confirmPasswordEditText.requestFocus();
     		}
     		isValid = false;
        }
        
        // newPasswordPasswordEditText and confirmPasswordEditText cannot be different
        if(!newPasswordValue.equals(confirmPasswordValue)) {
			// Example: current x, new abc, confirm empty: confirm first gets the required error
			// and the alert text, then this check replaces its error with the mismatch one, so the
			// alert and the field show different messages. Two empty fields are equal, so this
			// adds nothing then.
			confirmPasswordEditText.setError(getString(R.string.confirm_password_not_match));
     		if(null == firstErrorString) {
        		firstErrorString = getString(R.string.confirm_password_not_match);
        		confirmPasswordEditText.requestFocus();
     		}
     		isValid = false;
        }

    	// At most one alert is shown, carrying the first message in field order.
    	if(null != firstErrorString) {
			DialogUtil.showAlert(this,firstErrorString);
    	}

     	return isValid;
    }

}
