/*
 * Helpers shared by the capture and registration tests. picture, plain and barcode render a bitmap
 * in memory and save it through write, which creates parent directories; picture is seeded, so the
 * same arguments always give the same pixels. started, open and giveBack form one cycle: find the
 * screen a click started for a result, build it from that intent, and once it has finished deliver
 * its result code and data to the parent. The dialog and view helpers find alerts, buttons and
 * texts by what they display, and fail the test with an AssertionError when nothing matches.
 */
package com.alvevex.simswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Random;

/**
 * Pictures for the camera stand-ins (SIMSWAP_CAMERA_IMAGE) and the capture screens' results, and the
 * steps the registration tests repeat: open the screen a click started, hand its result back, read
 * the dialog shown last.
 */
final class CaptureSupport {

    /**
     * The property the tests set to a picture path before a camera screen opens and clear again
     * afterwards.
     */
    static final String CAMERA = "SIMSWAP_CAMERA_IMAGE";

    private CaptureSupport() {
    }

    /** A JPEG of width x height with coloured blocks and noise, as a camera frame would have. */
    static File picture(File file, int width, int height, long seed) throws Exception {
        // A fixed seed gives the same noise every run, so compressed sizes are repeatable.
        Random random = new Random(seed);
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Diagonal bands 40 pixels wide cycle through three base levels; for example x =
                // 85, y = 0 gives (2 + 0) % 3 = 2, so base 210.
                int block = (x / 40 + y / 40) % 3;
                int base = block == 0 ? 40 : block == 1 ? 120 : 210;
                // Red is the base plus noise in [-30, 29], green is 255 minus the base with its
                // own noise, and blue ramps from 0 on the left to 254 on the right. At base 210,
                // red ranges over 180 to 239 and green over 15 to 74.
                pixels[y * width + x] = Color.rgb(clamp(base + random.nextInt(60) - 30),
                        clamp(255 - base + random.nextInt(60) - 30), clamp(x * 255 / width));
            }
        }
        return write(Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888), file,
                Bitmap.CompressFormat.JPEG);
    }

    /** A PNG of one colour only. */
    static File plain(File file, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return write(bitmap, file, Bitmap.CompressFormat.PNG);
    }

    /** A PNG with the Code 128 barcode of text, as printed on a SIM card's holder. */
    static File barcode(File file, String text) throws Exception {
        // The loops read the matrix's own width and height rather than assuming the requested 600
        // by 160.
        BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.CODE_128, 600, 160);
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                // Row-major index y times width plus x, matching the pixel order createBitmap
                // expects when the stride equals the width.
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return write(Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888),
                file, Bitmap.CompressFormat.PNG);
    }

    private static File write(Bitmap bitmap, File file, Bitmap.CompressFormat format) throws Exception {
        // file must have a parent directory, since getParentFile is dereferenced here.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 95 affects JPEG only; PNG output ignores it.
            bitmap.compress(format, 95, out);
        }
        return file;
    }

    private static int clamp(int value) {
        return Math.max(0, Math.min(255, value));
    }

    /** The next screen parent started for a result (permission requests are not screens). */
    static IntentForResult started(Activity parent, Class<? extends Activity> screen) {
        IntentForResult next = shadowOf(parent).getNextStartedActivityForResult();
        // Skips queued entries whose intent has no component and stops at the first one that names
        // a screen.
        while (next != null && next.intent.getComponent() == null) {
            next = shadowOf(parent).getNextStartedActivityForResult();
        }
        // Fails when the queue runs out, or when the first real screen is a different class.
        assertTrue("no screen started", next != null);
        assertEquals(screen.getName(), next.intent.getComponent().getClassName());
        return next;
    }

    /** Starts the screen a click started, as Android would. */
    static <T extends Activity> T open(IntentForResult started, Class<T> screen) {
        assertEquals(screen.getName(), started.intent.getComponent().getClassName());
        // Built from the started intent, so the screen receives the extras its caller put in.
        return Robolectric.buildActivity(screen, started.intent).setup().get();
    }

    /** Hands the finished screen's result back to parent. */
    static void giveBack(Activity parent, IntentForResult started, Activity screen) {
        // The screen must have finished before its result code and data are delivered to the
        // parent.
        assertTrue(screen.isFinishing());
        shadowOf(parent).receiveResult(started.intent, shadowOf(screen).getResultCode(),
                shadowOf(screen).getResultIntent());
    }

    static Dialog lastDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** Waits for the alert a step shows, and closes it: its message. */
    static String takeAlert() {
        // Polls because an alert may appear only after background work. The type check ignores
        // other dialogs, and the showing check ignores an alert that was already dismissed.
        TestSupport.await(() -> lastDialog() instanceof AlertDialog && lastDialog().isShowing());
        Dialog dialog = lastDialog();
        String message = message(dialog);
        // Dismissed so that the next takeAlert waits for a new alert instead of returning this
        // one.
        dialog.dismiss();
        return message;
    }

    /** Clicks the dialog's button that reads label, and lets it act. */
    static void press(Dialog dialog, String label) {
        button(dialog, label).performClick();
        // Idling the main looper runs whatever the click posted before the caller checks the
        // outcome.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String message(Dialog dialog) {
        TextView text = dialog.findViewById(android.R.id.message);
        return text.getText().toString();
    }

    /** The dialog's button that reads label. */
    static Button button(Dialog dialog, String label) {
        // Looks through the three standard dialog button slots for a visible button whose text
        // matches label exactly.
        for (int id : new int[] {android.R.id.button1, android.R.id.button2, android.R.id.button3}) {
            Button button = dialog.findViewById(id);
            if (button != null && button.getVisibility() == View.VISIBLE
                    && label.contentEquals(button.getText())) {
                return button;
            }
        }
        throw new AssertionError("no button " + label);
    }

    /** The shown view under root whose text reads text. */
    static View withText(View root, String text) {
        // Depth-first, returning the first match in child order; a hidden match is skipped, but
        // its siblings are still searched.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The screen shows a view reading each text, with a size. */
    static void assertShowsText(Activity activity, String... texts) {
        for (String text : texts) {
            View view = withText(activity.getWindow().getDecorView(), text);
            // A zero width or height counts as not shown, so a view laid out empty fails.
            assertTrue("not shown: " + text, view != null && view.getWidth() > 0 && view.getHeight() > 0);
        }
    }
}
