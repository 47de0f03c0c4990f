/*
 * Shows one still frame from CameraPicture.frame() on a SurfaceView and turns the shutter press
 * into the activity result. The frame is read once in onCreate and kept in mFrame. surfaceChanged
 * draws it whenever the surface gets a size, and the shutter listener compresses the same bitmap
 * into a new file through savePhoto. A null frame and a failed save both end in RESULT_CANCELED
 * with no extra.
 */
package com.alvevex.simswap.facedetection;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.View;

import com.alvevex.simswap.BaseActivity;
import com.alvevex.simswap.R;
import com.alvevex.simswap.databinding.ActivityCameraBinding;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import standin.CameraPicture;

/**
 * Takes the customer's photo. The camera's frame is drawn on the SurfaceView, filling it; the
 * shutter saves the frame as a JPEG in the app's files and returns its path in "PHOTO". Without a
 * camera frame the shutter closes the screen with RESULT_CANCELED.
 */
public class CameraActivity extends BaseActivity implements SurfaceHolder.Callback {
    private static final String TAG = "CameraActivity";

    /**
     * May be null; every use checks it first.
     */
    private Bitmap mFrame;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityCameraBinding binding = ActivityCameraBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // A resource flag decides per configuration whether the screen is locked to portrait or
        // keeps the default orientation.
        if (getResources().getBoolean(R.bool.portrait_only)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        mFrame = CameraPicture.frame();
        binding.surfaceview.getHolder().addCallback(this);
        // onShutterClick is a field initialised when the activity object is built, so it is
        // already set when onCreate reaches this line.
        binding.shutterButton.setOnClickListener(onShutterClick);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
    }

    /**
     * Draws the frame scaled to cover the surface, centred, the overflow cut off.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (mFrame == null) {
            return;
        }
        // lockCanvas gives null when the surface is not ready, and then nothing is drawn this
        // time.
        Canvas canvas = holder.lockCanvas();
        if (canvas == null) {
            return;
        }
        // The larger ratio makes the frame cover both sides. Example: surface 1080x1920, frame
        // 640x480 gives max(1.6875, 4) = 4, so the frame becomes 2560x1920 and is shifted by (1080
        // - 2560) / 2 = -740 on x and 0 on y.
        float scale = Math.max((float) width / mFrame.getWidth(), (float) height / mFrame.getHeight());
        Matrix matrix = new Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((width - mFrame.getWidth() * scale) / 2, (height - mFrame.getHeight() * scale) / 2);
        // Black is drawn first so every pixel of the surface is written before the bitmap goes on
        // top.
        canvas.drawColor(Color.BLACK);
        // FILTER_BITMAP_FLAG smooths the frame as it is scaled.
        canvas.drawBitmap(mFrame, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        holder.unlockCanvasAndPost(canvas);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }

    private View.OnClickListener onShutterClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String path = mFrame == null ? null : savePhoto(mFrame);
            if (path == null) {
                setResult(RESULT_CANCELED);
            } else {
                Intent resultIntent = new Intent();
                resultIntent.putExtra("PHOTO", path);
                setResult(RESULT_OK, resultIntent);
            }
            // setResult comes before finish so the caller receives it.
            finish();
        }
    };

    /**
     * Saves the photo as a JPEG under the app's files ("photo" folder); null when it cannot be
     * written.
     */
    private String savePhoto(Bitmap photo) {
        File folder = new File(getFilesDir(), "photo");
        // mkdirs runs only when the folder is missing; a false result means it could not be
        // created.
        if (!folder.isDirectory() && !folder.mkdirs()) {
            Log.e(TAG, "Cannot create " + folder);
            return null;
        }
        // A new name each time: the caller deletes the previous photo's file when it gets this one.
        try {
            // createTempFile puts a unique part between "IMG_" and ".jpg", so earlier photos are
            // never overwritten.
            File file = File.createTempFile("IMG_", ".jpg", folder);
            try (OutputStream out = new FileOutputStream(file)) {
                // JPEG at quality 90 of 100. The stream is closed by try-with-resources even when
                // compress throws.
                photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            return file.getAbsolutePath();
        } catch (IOException e) {
            Log.e(TAG, "Cannot save the photo", e);
            return null;
        }
    }
}
