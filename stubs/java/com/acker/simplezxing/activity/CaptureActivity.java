// Stand-in for com.acker.simplezxing.activity.CaptureActivity (the simplezxing barcode screen, not
// served): it shows the stand-in camera's picture (standin.CameraPicture, the file the setting
// SIMSWAP_CAMERA_IMAGE names), decodes the barcode in it with zxing core and returns its text in
// the extra "SCAN_RESULT" with RESULT_OK, or RESULT_CANCELED without data when there is no
// picture or no barcode in it. The caller's "SETTING_BUNDLE" (beep, vibration, exposure, flash,
// orientation) is accepted and not acted on.
package com.acker.simplezxing.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.ReaderException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.EnumMap;
import java.util.Map;

import standin.CameraPicture;

public class CaptureActivity extends Activity {
    private static final String TAG = "CaptureActivity";
    private static final String EXTRA_SCAN_RESULT = "SCAN_RESULT";

    private Bitmap frame;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        frame = CameraPicture.frame();

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ImageView preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        preview.setImageBitmap(frame);
        root.addView(preview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        TextView hint = new TextView(this);
        hint.setTextColor(Color.WHITE);
        hint.setText("Place a barcode inside the viewfinder to scan it");
        root.addView(hint, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
        setContentView(root);

        // The frame is scanned once the screen is up, as a camera frame would arrive after it.
        new Handler(Looper.getMainLooper()).post(this::scan);
    }

    private void scan() {
        if (isFinishing()) {
            return;
        }
        String text = frame == null ? null : decode(frame);
        // Without a barcode the stub finishes at once with RESULT_CANCELED, unlike the simplezxing
        // screen, which keeps scanning camera frames until one is read or the user backs out.
        if (text == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra(EXTRA_SCAN_RESULT, text);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    /** The text of the barcode (any format zxing reads) in bitmap, or null when none is found. */
    static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return result.getText();
        } catch (ReaderException e) {
            Log.d(TAG, "No barcode in the camera picture: " + e);
            return null;
        }
    }
}
