// Stand-in for com.scanlibrary.ScanActivity (the document scanner library, not served): it shows
// the stand-in camera's picture (standin.CameraPicture, the file the setting SIMSWAP_CAMERA_IMAGE
// names), copies it into the app's files (folder "scanned") and returns that file's Uri in the
// extra "scannedResult" with RESULT_OK, or RESULT_CANCELED when there is no picture. The caller's
// "selectContent" (camera or gallery) is accepted; the stand-in always takes the camera picture.
package com.scanlibrary;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.ImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import standin.CameraPicture;

public class ScanActivity extends Activity {
    private static final String TAG = "ScanActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        ImageView preview = new ImageView(this);
        preview.setScaleType(ImageView.ScaleType.FIT_CENTER);
        preview.setImageBitmap(CameraPicture.frame());
        root.addView(preview, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        setContentView(root);

        // The picture is taken once the screen is up.
        new Handler(Looper.getMainLooper()).post(this::scan);
    }

    /**
     * The camera picture is returned as taken, with no user step, while the ScanLibrary activity
     * first has the user adjust the page corners and confirm the crop.
     */
    private void scan() {
        if (isFinishing()) {
            return;
        }
        Uri scanned = null;
        File source = CameraPicture.file();
        if (source != null) {
            try {
                scanned = Uri.fromFile(copyToFiles(source));
            } catch (IOException e) {
                Log.e(TAG, "Cannot copy the camera picture", e);
            }
        }
        if (scanned == null) {
            setResult(RESULT_CANCELED);
        } else {
            Intent data = new Intent();
            data.putExtra("scannedResult", scanned);
            setResult(RESULT_OK, data);
        }
        finish();
    }

    private File copyToFiles(File source) throws IOException {
        File folder = new File(getFilesDir(), "scanned");
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IOException("Cannot create " + folder);
        }
        String name = source.getName();
        int dot = name.lastIndexOf('.');
        File target = File.createTempFile("scan_", dot >= 0 ? name.substring(dot) : ".jpg", folder);
        try (OutputStream out = new FileOutputStream(target)) {
            out.write(CameraPicture.read(source));
        }
        return target;
    }
}
