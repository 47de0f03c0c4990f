/*
 * Covers the USB fingerprint scan screen, fed a frame through FingerprintFrames. setUp sets a
 * generic device model so registration opens this screen, and the After method unplugs the scanner
 * so no frame leaks into another test. One test starts a scan from RegistrationActivity, checks
 * the shown bitmap and the returned FINGERPRINT file, then hands that result back to registration.
 * Another runs with no scanner at all. The third counts the rescans of a pale frame by stepping
 * the main looper by hand.
 */
package com.alvevex.simswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;

/**
 * The Futronic USB scanner (any model other than TP909 and Asperis_X7), through the scanner
 * stand-in. Native graphics: FingerprintCheckHelper judges the frame from its real pixels.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FutronicScanActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Registration chooses its scan screen by device model, and a generic model leads to this
        // one.
        ShadowBuild.setModel("generic");
    }

    @After
    public void unplug() {
        FingerprintFrames.plug(null);
    }

    @Test
    public void scansFromRegistrationAndReturnsPicture() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) registration.findViewById(R.id.msisdn_edit_text)).setText("07501000101");
        ImageButton fingerButton = registration.findViewById(R.id.finger_print_button);
        fingerButton.performClick();
        IntentForResult started = shadowOf(registration).getNextStartedActivityForResult();
        assertEquals(FutronicScanActivity.class.getName(), started.intent.getComponent().getClassName());
        // Registration asks with request code 3; receiveResult below replies to that same intent.
        assertEquals(3, started.requestCode);

        // The frame is plugged in before the scan screen is built, so the screen finds a scanner
        // when it starts.
        FingerprintFrames.plug(folder.getRoot(), "finger", FingerprintFrames.RIDGES);
        FutronicScanActivity activity = Robolectric.buildActivity(FutronicScanActivity.class, started.intent)
                .setup().get();
        // Done is enabled only once a frame passes validation, so waiting on it waits for a good
        // scan.
        TestSupport.await(() -> activity.findViewById(R.id.done_button).isEnabled());
        Drawable shown = ((ImageView) activity.findViewById(R.id.imageViewFinger)).getDrawable();
        // The frame's grey levels, opaque: its first pixel is 120
        assertEquals(Color.rgb(120, 120, 120), ((BitmapDrawable) shown).getBitmap().getPixel(0, 0));
        assertEquals(activity.getString(R.string.validating_finger_print), message(activity));

        activity.findViewById(R.id.done_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertTrue(new File(result.getStringExtra("FINGERPRINT")).length() > 0);

        // Handing the result back makes the fingerprint button show the scanned picture, scaled to
        // fit.
        shadowOf(registration).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertEquals(ImageView.ScaleType.FIT_CENTER, fingerButton.getScaleType());
        assertTrue(fingerButton.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void withoutScannerShowsCantOpen() {
        // No frame is plugged in here, so the screen reports at once that it cannot open the
        // device.
        FutronicScanActivity activity = Robolectric.buildActivity(FutronicScanActivity.class).setup().get();
        assertEquals("Can not start scan operation.\nCan't open scanner device", message(activity));

        // Reset tries to open the device again. With still no scanner, it shows the cant-open
        // message and done stays disabled.
        activity.findViewById(R.id.reset_button).performClick();
        assertEquals(activity.getString(R.string.cant_open_fingerprint_device), message(activity));
        assertFalse(activity.findViewById(R.id.done_button).isEnabled());
    }

    /**
     * A pale finger (ridges but no dark pixels) is present but not valid: it is scanned again five
     * times, then the no-valid message stays. Reset starts over with the full budget.
     */
    @Test
    public void invalidFrameIsRescannedFiveTimesThenReported() throws Exception {
        // A blank frame means no finger, so the screen prompts for one; the pale frame is written
        // only after that prompt appears.
        File frame = FingerprintFrames.plug(folder.getRoot(), "finger", FingerprintFrames.BLANK);
        FutronicScanActivity activity = Robolectric.buildActivity(FutronicScanActivity.class).setup().get();
        TestSupport.await(() -> "Put your finger on the scanner".equals(message(activity)));
        ImageView finger = activity.findViewById(R.id.imageViewFinger);
        String noValid = activity.getString(R.string.finger_print_no_valid);

        // Each frame shown is a new picture on the view: run the main looper one task at a time
        // and count them, until the message has stood for a second.
        FingerprintFrames.write(frame, (x, y) -> FingerprintFrames.ridge(x, y, 180, 40));
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        int shown = 0;
        Drawable last = finger.getDrawable();
        long settled = 0;
        long end = System.currentTimeMillis() + 20000;
        // The loop ends at the 20 second limit or one second after the no-valid message first
        // shows, so late rescans are still counted.
        while (System.currentTimeMillis() < end && (settled == 0 || System.currentTimeMillis() < settled + 1000)) {
            // When nothing is queued, the test sleeps briefly so more work can arrive, instead of
            // spinning.
            if (looper.isIdle()) {
                Thread.sleep(10);
            } else {
                looper.runOneTask();
            }
            // Comparing by identity counts each new drawable set on the view as one shown frame.
            if (finger.getDrawable() != last) {
                last = finger.getDrawable();
                shown++;
            }
            if (settled == 0 && noValid.equals(message(activity))) {
                settled = System.currentTimeMillis();
            }
        }
        assertEquals(noValid, message(activity));
        // Six pictures: the first invalid frame plus its five rescans.
        assertEquals(6, shown);
        assertFalse(activity.findViewById(R.id.done_button).isEnabled());
        assertTrue(activity.findViewById(R.id.reset_button).isEnabled());

        // A full-ridge frame is written before reset, so the restarted scan, with a fresh budget,
        // succeeds and enables done.
        FingerprintFrames.write(frame, FingerprintFrames.RIDGES);
        activity.findViewById(R.id.reset_button).performClick();
        TestSupport.await(() -> activity.findViewById(R.id.done_button).isEnabled());
        // A different drawable shows that the new frame was taken, not the last invalid one.
        assertNotSame(last, finger.getDrawable());
    }

    private static String message(Activity activity) {
        // Every status message the tests check is read from the txtMessage view.
        return ((TextView) activity.findViewById(R.id.txtMessage)).getText().toString();
    }
}
