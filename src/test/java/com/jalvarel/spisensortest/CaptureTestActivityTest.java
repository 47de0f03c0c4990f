/*
 * Robolectric tests of CaptureTestActivity, with the sensor's frames supplied by
 * FingerprintFrames.plug. With a frame source plugged, the screen names the device, waits one
 * second for a background frame while scan is disabled, and on scan shows a 180 by 256 image
 * stretched to the full 0..255 gray range. With an unreadable frame file, capture fails and a
 * reconnect enables scan again. With nothing plugged, the screen reports no sensor. NATIVE
 * graphics mode lets the test read real pixel values from the shown bitmap.
 */
package com.jalvarel.spisensortest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvevex.simswap.FingerprintFrames;
import com.alvevex.simswap.TestSupport;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

/**
 * The NEXT sensor's own capture screen, on the next_user_lib_jni and NBCapture stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureTestActivityTest {

    /**
     * Frame files live in a per-test folder that JUnit deletes afterwards.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @After
    public void unplug() {
        // FingerprintFrames.plug is static, so a plugged source would otherwise carry over into
        // the next test.
        FingerprintFrames.plug(null);
    }

    /**
     * A background frame is taken a second after connecting; the scan button then captures a
     * low-contrast finger, which NBCapture stretches to full contrast before it is shown.
     */
    @Test
    public void capturesEnhancedFingerprintOnScan() throws Exception {
        // Frames are drawn from the ridge function into the temporary folder; their narrow gray
        // range is what the contrast check at the end must see widened.
        FingerprintFrames.plug(folder.getRoot(), "finger", (x, y) -> FingerprintFrames.ridge(x, y, 128, 40));
        CaptureTestActivity activity = Robolectric.buildActivity(CaptureTestActivity.class).setup().get();
        assertEquals("Module FW 1.0.0", text(activity, R.id.deviceName_field));
        assertEquals(activity.getString(R.string.capture_prompt), text(activity, R.id.device_log));

        // The background capture starts at one second and holds the scan button until it is done.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // The button is polled, not asserted, because the background capture finishes some time
        // after the clock passes one second.
        TestSupport.await(() -> activity.findViewById(R.id.btn_scan).isEnabled());
        // The background frame leaves the prompt in place; only a scan reports success.
        assertEquals(activity.getString(R.string.capture_prompt), text(activity, R.id.device_log));

        activity.findViewById(R.id.btn_scan).performClick();
        TestSupport.await(() -> activity.getString(R.string.capture_success).equals(text(activity, R.id.device_log)));
        assertEquals("Finger on Score 100", text(activity, R.id.fingerValue_field));
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.finger_image)).getDrawable()).getBitmap();
        // The shown bitmap keeps the sensor frame's size, 180 wide and 256 high.
        assertEquals(180, shown.getWidth());
        assertEquals(256, shown.getHeight());
        int darkest = 255;
        int lightest = 0;
        for (int y = 0; y < shown.getHeight(); y++) {
            for (int x = 0; x < shown.getWidth(); x++) {
                // Any channel serves as the gray level, since a gray pixel has equal red, green
                // and blue.
                int gray = Color.green(shown.getPixel(x, y));
                darkest = Math.min(darkest, gray);
                lightest = Math.max(lightest, gray);
            }
        }
        // darkest starts at 255 and lightest at 0, so any real pixel moves them; exactly 0 and 255
        // prove the stretch reached both ends.
        assertEquals(0, darkest);
        assertEquals(255, lightest);
    }

    /** A failed capture releases the sensor; the reconnect a second later enables the scan button again. */
    @Test
    public void failedCaptureReconnectsAndEnablesScanAgain() {
        // This file is never created, so every frame read fails.
        FingerprintFrames.plug(new File(folder.getRoot(), "unreadable.pgm"));
        CaptureTestActivity activity = Robolectric.buildActivity(CaptureTestActivity.class).setup().get();
        View scan = activity.findViewById(R.id.btn_scan);
        // Both conditions are awaited together: the failure message is shown while the button is
        // still held disabled.
        TestSupport.await(() -> !scan.isEnabled()
                && "Failed to get image data from sensor!".equals(text(activity, R.id.device_log)));
        TestSupport.await(scan::isEnabled);
    }

    @Test
    public void withoutSensorShowsNotConnected() {
        // Nothing is plugged, so connecting finds no sensor and scan stays disabled.
        CaptureTestActivity activity = Robolectric.buildActivity(CaptureTestActivity.class).setup().get();
        assertEquals(activity.getString(R.string.sensor_not_connected), text(activity, R.id.device_log));
        assertFalse(activity.findViewById(R.id.btn_scan).isEnabled());
    }

    private static String text(CaptureTestActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
