/*
 * Shows a photo for the user to accept or retake and returns that choice to the calling activity.
 */
package com.alvevex.simswap;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

/**
 * Shows the photo named by the "PHOTO" extra. OK returns that path. Retake returns
 * RESULT_RETAKE_PHOTO.
 */
public class PhotoConfirmationActivity extends BaseActivity {

    private String mPath;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_photo_confirmation);

        // The portrait lock depends on a boolean resource, so it can vary by resource
        // configuration.
        boolean portraitOnly = getResources().getBoolean(R.bool.portrait_only);
        if (portraitOnly) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setTitle(getString(R.string.app_name) + " (Ver 2.5)");

        Button retakeButton = (Button) findViewById(R.id.retakeButton);
        Button okButton = (Button) findViewById(R.id.okButton);
        ImageView pictureImageView = (ImageView) findViewById(R.id.pictureImageView);

        retakeButton.setOnClickListener(onRetakeClick);
        okButton.setOnClickListener(onOKClick);

        // Set before the extras check so OK returns an empty string when there are no extras; a
        // bundle without PHOTO makes it null instead, since getString then returns null.
        mPath = "";

        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }

        mPath = extras.getString("PHOTO");
        if (mPath != null) {
            // Loaded only when a path was passed; the string is parsed as a URI.
            pictureImageView.setImageURI(Uri.parse(mPath));
        }
    }

    private View.OnClickListener onRetakeClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // RESULT_RETAKE_PHOTO differs from RESULT_OK and RESULT_CANCELED, so the caller can
            // tell a retake apart from either.
            setResult(Constant.RESULT_RETAKE_PHOTO);
            finish();
        }
    };

    private View.OnClickListener onOKClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent resultIntent = new Intent();
            // Returns the string exactly as received, which may be empty or null per onCreate.
            resultIntent.putExtra("PHOTO", getPath());
            setResult(Activity.RESULT_OK, resultIntent);
            finish();
        }
    };

    private String getPath() {
        return mPath;
    }

}
