/*
 * Robolectric tests of the fingerprint capture screen for the TP909 model. setUp sets the device
 * model, and each test that needs a sensor plugs a frame file through FingerprintFrames, which the
 * capture reads as the finger picture. A test can rewrite that file later to change what the next
 * scan sees. unplug removes the frame after every test so that a later test starts without a
 * sensor. The tests check the score text, the done button, the device log, the result intent, and
 * that leaving the screen ends the rescans and releases the sensor.
 */
package com.alvevex.simswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowBuild;

import com.jalvarel.spisensortest.NextSensorApi;

import java.io.File;

/**
 * The NEXT SPI sensor (model TP909), through the next_user_lib_jni and NBCapture stand-ins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NextSPIFingerPrintActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Set before every test because the screen picks its sensor by device model.
        ShadowBuild.setModel("TP909");
    }

    @After
    public void unplug() {
        // plug(null) removes the frame, so a test that expects no sensor never finds one left
        // behind.
        FingerprintFrames.plug(null);
    }

    /**
     * A finger covering a fifth of the sensor scores under 100 and is captured again; once it
     * covers the sensor, done is enabled and returns the picture.
     */
    @Test
    public void capturesUntilFullScoreAndReturnsPicture() throws Exception {
        // The camera permission is granted before the form is built so the fingerprint button goes
        // straight to the capture screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) registration.findViewById(R.id.msisdn_edit_text)).setText("07501000102");
        registration.findViewById(R.id.finger_print_button).performClick();
        // The form's intent is reused below, so the capture screen gets the same extras the form
        // sent.
        IntentForResult started = shadowOf(registration).getNextStartedActivityForResult();
        assertEquals(NextSPIFingerPrintActivity.class.getName(), started.intent.getComponent().getClassName());

        // Only the top fifth of the frame has ridges and the rest is white (255), which gives a
        // partial score.
        File frame = FingerprintFrames.plug(folder.getRoot(), "finger",
                (x, y) -> y < FingerprintFrames.HEIGHT / 5 ? FingerprintFrames.ridge(x, y, 128, 127) : 255);
        NextSPIFingerPrintActivity activity = Robolectric.buildActivity(NextSPIFingerPrintActivity.class,
                started.intent).setup().get();
        assertEquals("Module FW 1.0.0", text(activity, R.id.deviceName_field));
        TextView score = activity.findViewById(R.id.fingerValue_field);
        // Scans run in the background, so the test waits for the first score text.
        TestSupport.await(() -> score.getText().toString().startsWith("Finger on Score "));
        int partial = Integer.parseInt(score.getText().toString().substring("Finger on Score ".length()));
        assertTrue("score " + partial, partial > 0 && partial < 100);
        // Below 100 the done button stays disabled and the finger is scanned again.
        assertFalse(activity.findViewById(R.id.done_button).isEnabled());
        assertEquals(activity.getString(R.string.capture_fp_in_process), text(activity, R.id.device_log));

        // Rewriting the same file with full ridges changes the frame the next rescan reads, and
        // that scan scores 100.
        FingerprintFrames.write(frame, FingerprintFrames.RIDGES);
        TestSupport.await(() -> activity.findViewById(R.id.done_button).isEnabled());
        assertEquals("Finger on Score 100", score.getText().toString());
        assertEquals(activity.getString(R.string.capture_success), text(activity, R.id.device_log));
        assertTrue(((ImageView) activity.findViewById(R.id.imageViewFinger)).getDrawable() instanceof BitmapDrawable);

        activity.findViewById(R.id.done_button).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The FINGERPRINT extra is a file path, and the picture written there must not be empty.
        assertTrue(new File(result.getStringExtra("FINGERPRINT")).length() > 0);
    }

    /** Leaving while a low score is being captured again ends the rescans, and the sensor stays released. */
    @Test
    public void leavingEndsTheRescansAndReleasesTheSensor() throws Exception {
        FingerprintFrames.plug(folder.getRoot(), "finger",
                (x, y) -> y < FingerprintFrames.HEIGHT / 5 ? FingerprintFrames.ridge(x, y, 128, 127) : 255);
        ActivityController<NextSPIFingerPrintActivity> controller =
                Robolectric.buildActivity(NextSPIFingerPrintActivity.class).setup();
        TextView score = controller.get().findViewById(R.id.fingerValue_field);
        TestSupport.await(() -> score.getText().toString().startsWith("Finger on Score "));

        // The activity is torn down while the partial frame keeps scoring low and a rescan is
        // still pending.
        controller.pause().stop().destroy();
        // Three seconds of wall time gives any rescan still queued a chance to reach the sensor
        // before it is checked.
        long settled = System.currentTimeMillis() + 3000;
        TestSupport.await(() -> System.currentTimeMillis() > settled);
        // A fresh NextSensorApi gets -1 from disconnect, which the test takes as no connection
        // left open.
        assertEquals(-1, new NextSensorApi().disconnect());
    }

    @Test
    public void withoutSensorShowsNotConnected() {
        // No frame is plugged, so no sensor is found.
        NextSPIFingerPrintActivity activity = Robolectric.buildActivity(NextSPIFingerPrintActivity.class)
                .setup().get();
        assertEquals(activity.getString(R.string.sensor_not_connected), text(activity, R.id.device_log));
        assertEquals("", text(activity, R.id.deviceName_field));
        assertFalse(activity.findViewById(R.id.done_button).isEnabled());
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }
}
