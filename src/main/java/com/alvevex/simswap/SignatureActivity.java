/*
 * Shows a signature pad and returns the drawn signature to the caller as a file path in the
 * SIGNATURE extra. Clear and save start disabled, and the pad's signing callbacks enable them.
 * Saving compresses the pad bitmap with a size limit from resources, recycles the bitmap and
 * finishes with RESULT_OK. Closing finishes with RESULT_CANCELED, and after a state restore the
 * pad is cleared and save is disabled again.
 */
package com.alvevex.simswap;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.alvevex.simswap.helper.Luban;
import com.alvevex.simswap.ui.ImageTextView;
import com.github.gcacace.signaturepad.views.SignaturePad;

public class SignatureActivity extends BaseActivity {
    private Bitmap mSignature;
    private Boolean mIsOnRotation;

    private SignaturePad mSignaturePad;
    private ImageTextView mCloseButton;
    private ImageTextView mClearButton;
    private ImageTextView mSaveButton;

    View.OnClickListener onSave = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final Context context = SignatureActivity.this;
            final Intent intent   = new Intent();
            final Resources res   = getResources();

            // Upper size limit passed to the compressor, read from an integer resource so it can
            // differ per configuration.
            final int maxSize     = res.getInteger(R.integer.signature_max_size);
            final Bitmap bitmap   = mSignaturePad.getSignatureBitmap();

            try {
                // The compressor writes the image and returns its path. The bitmap is recycled
                // right after, so nothing may use it once compress returns.
                String path = Luban.builder(context, bitmap)
                                   .setMaxSize(maxSize)
                                   .compress();

                // Recycling comes only after compress has returned, because compress still reads
                // the bitmap until then.
                if (bitmap != null) {
                    try {
                        if (!bitmap.isRecycled()) {
                            bitmap.recycle();
                        }
                    } catch (Exception e) {
                        // recycling failures are ignored
                    }
                }

                // With a null path no result is set and the activity stays open, so the user can
                // press save again.
                if (path != null) {
                    intent.putExtra("SIGNATURE", path);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                }
            } catch (Exception e) {
                // on failure the screen stays open without a result
            }
        }
    };

    View.OnClickListener onClear = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mSignaturePad.clear();
        }
    };

    View.OnClickListener onClose = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // An empty intent is still passed, so the caller receives RESULT_CANCELED with
            // non-null data.
            final Intent intent = new Intent();
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);

        final Resources res = getResources();
        // Orientation is locked only when the portrait_only resource is true, so rotation can be
        // allowed per configuration.
        if (res.getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mSignaturePad = (SignaturePad) findViewById(R.id.signature_pad);
        mCloseButton  = (ImageTextView) findViewById(R.id.close_button);
        mClearButton  = (ImageTextView) findViewById(R.id.reset_button);
        mSaveButton   = (ImageTextView) findViewById(R.id.done_button);

        // Both buttons start disabled. The signing listener turns clear on when a stroke begins
        // and toggles save with the pad's signed and cleared states.
        mClearButton.setEnabled(false);
        mSaveButton.setEnabled(false);

        mCloseButton.setOnClickListener(onClose);
        mClearButton.setOnClickListener(onClear);
        mSaveButton.setOnClickListener(onSave);

        // onSignedListener is declared lower in the class, but all field initializers run before
        // onCreate, so it is non-null here.
        mSignaturePad.setOnSignedListener(onSignedListener);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);

        // The pad is cleared after the superclass restores view state, so a recreated screen drops
        // the signature and the user must sign again. Save is disabled to match the empty pad.
        mSignaturePad.clear();
        mSaveButton.setEnabled(false);
    }

    SignaturePad.OnSignedListener onSignedListener = new SignaturePad.OnSignedListener() {
        @Override
        public void onStartSigning() {
            // Clear becomes usable as soon as a stroke starts, before the signature counts as
            // complete. Nothing here disables it again.
            mClearButton.setEnabled(true);
        }

        @Override
        public void onSigned() {
            // Save follows whether the pad holds a signature: enabled here, disabled again in
            // onClear.
            mSaveButton.setEnabled(true);
        }

        @Override
        public void onClear() {
            mSaveButton.setEnabled(false);
        }
    };
}
