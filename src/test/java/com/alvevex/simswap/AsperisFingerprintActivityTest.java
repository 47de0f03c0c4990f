/*
 * Drives the fingerprint scanner screen with a USB device registered in Robolectric's shadow
 * UsbManager and frames chosen with FingerprintFrames.plug. setUp clears what the screen keeps in
 * static state, stores a login token and builds the device; unplug resets the frame after each
 * test. connect opens the screen, supplies USB permission through the ACTION_USB_PERMISSION
 * broadcast when it was withheld, and returns once scanning is enabled and the status reads
 * connected. The tests then click Scan and Done and check the status label, buttons, preview,
 * result intent and the fingerprint.bmp file in the JVM temp directory.
 */
package com.alvevex.simswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.usb.IUsbSerialReader;
import android.hardware.usb.UsbConfiguration;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvevex.simswap.helper.CredentialHelper;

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
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

import session.SessionMonitor;
import shared.SharedState;

/**
 * The BioMini scanner (model Asperis_X7), through the BioMiniAndroid stand-in on a USB device
 * that Robolectric's UsbManager lists.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AsperisFingerprintActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private Application app;
    private UsbDevice scanner;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Set before any activity is built, so every screen in the test sees this model.
        ShadowBuild.setModel("Asperis_X7");
        // The screen keeps the SDK handle and the session monitor for the process; each test is
        // a new process.
        ReflectionHelpers.setStaticField(AsperisFingerprintActivity.class, "mBioMiniHandle", null);
        // Stopping first cancels any check still pending from an earlier test. A null context
        // means refresh cannot report until a screen sets it again.
        SharedState.sessionMonitor.stop();
        SharedState.sessionMonitor.initialized = false;
        SessionMonitor.context = null;
        // A non-empty token, so any monitor check that does run finds the session alive and posts
        // no UnauthorizedEvent.
        CredentialHelper.setToken(app, "t");
        // Built once per test; connect registers this same object and sends it in the permission
        // broadcast, so the screen is told about the device it asked for.
        scanner = new UsbDevice.Builder("/dev/bus/usb/001/002", 0x16D1, 0x0407, 0, 0, 0, "Norlezo", "BioMini",
                "1.0", new UsbConfiguration[0], "1", false, false, false, false, false)
                .build(new IUsbSerialReader.Default());
    }

    @After
    public void unplug() {
        // JUnit runs this after every test, failing ones included, so a frame plugged by one test
        // does not carry into the next.
        FingerprintFrames.plug(null);
    }

    @Test
    public void scansFromRegistrationAndReturnsPicture() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        RegistrationActivity registration = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) registration.findViewById(R.id.msisdn_edit_text)).setText("07501000103");
        registration.findViewById(R.id.finger_print_button).performClick();
        // The registration screen starts the scanner screen for a result; its intent is reused
        // below, so the screen gets whatever extras registration put in it.
        IntentForResult started = shadowOf(registration).getNextStartedActivityForResult();
        assertEquals(AsperisFingerprintActivity.class.getName(), started.intent.getComponent().getClassName());

        // Plugged before connect, so a frame is already there when the screen finds its device.
        FingerprintFrames.plug(folder.getRoot(), "finger", FingerprintFrames.RIDGES);
        AsperisFingerprintActivity activity = connect(started.intent, true);

        activity.findViewById(R.id.scan_button).performClick();
        // Capture completes after the click returns, so the test polls until Done is enabled.
        TestSupport.await(() -> activity.findViewById(R.id.done_button).isEnabled());
        assertEquals(activity.getString(R.string.asperis_capture_success), message(activity));
        assertTrue(activity.findViewById(R.id.scan_button).isEnabled());
        BitmapDrawable preview = (BitmapDrawable) ((ImageView) activity.findViewById(R.id.fingerprintImagePreview))
                .getDrawable();
        assertEquals(320, preview.getBitmap().getWidth());

        // The output path is fixed in the JVM temp directory; deleting it first means a non-empty
        // file afterwards was written by this click.
        File bmp = new File(System.getProperty("java.io.tmpdir"), "fingerprint.bmp");
        bmp.delete();
        activity.findViewById(R.id.done_button).performClick();
        assertTrue(bmp.length() > 0);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The FINGERPRINT extra holds a path, and the file at that path must be non-empty.
        assertTrue(new File(shadowOf(activity).getResultIntent().getStringExtra("FINGERPRINT")).length() > 0);
    }

    /**
     * A scanner plugged in without permission is asked for it and initialised once granted. Then
     * an unplugged scanner sleeps, an unreadable frame fails the capture, and a failed save says
     * why.
     */
    @Test
    public void showsSleepCaptureFailureAndSaveFailure() throws Exception {
        // The returned frame file is kept, so the last step can plug the same frame back in.
        File frame = FingerprintFrames.plug(folder.getRoot(), "finger", FingerprintFrames.RIDGES);
        // With permission withheld, this also exercises the permission broadcast before the
        // scanner is initialised.
        AsperisFingerprintActivity activity = connect(null, false);

        FingerprintFrames.plug(null);
        activity.findViewById(R.id.scan_button).performClick();
        // Checked without waiting, so the sleep message must be set within the click itself.
        assertEquals(activity.getString(R.string.asperis_fingerprint_sleep), message(activity));
        assertTrue(activity.findViewById(R.id.scan_button).isEnabled());

        // A path in the temporary folder that was never written.
        FingerprintFrames.plug(new File(folder.getRoot(), "missing.pgm"));
        activity.findViewById(R.id.scan_button).performClick();
        TestSupport.await(() -> activity.getString(R.string.asperis_capture_failed).equals(message(activity)));
        assertTrue(activity.findViewById(R.id.scan_button).isEnabled());
        assertFalse(activity.findViewById(R.id.done_button).isEnabled());

        FingerprintFrames.plug(frame);
        activity.findViewById(R.id.scan_button).performClick();
        TestSupport.await(() -> activity.findViewById(R.id.done_button).isEnabled());
        File bmp = new File(System.getProperty("java.io.tmpdir"), "fingerprint.bmp");
        bmp.delete();
        // A directory at the output path makes the save fail. The finally block removes it even if
        // the click throws, and delete works because the directory is empty.
        assertTrue(bmp.mkdir());
        try {
            activity.findViewById(R.id.done_button).performClick();
        } finally {
            bmp.delete();
        }
        // The toast text is compared word for word, including the error name in parentheses.
        assertEquals("Fail to Save Fail(ERR_FILE_SAVE_FAILED).", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
    }

    /**
     * Opens the screen and waits until its device lookup has set and initialised the scanner.
     * Without permission the lookup asks for it, and the test grants it as the system would.
     */
    private AsperisFingerprintActivity connect(Intent intent, boolean permitted) {
        UsbManager usbManager = (UsbManager) app.getSystemService(Context.USB_SERVICE);
        // The boolean decides whether the shadow UsbManager reports permission for this device.
        shadowOf(usbManager).addOrUpdateUsbDevice(scanner, permitted);
        AsperisFingerprintActivity activity = Robolectric.buildActivity(AsperisFingerprintActivity.class, intent)
                .setup().get();
        // Scanning stays disabled right after setup, until the device lookup has finished.
        assertFalse(activity.findViewById(R.id.scan_button).isEnabled());
        if (!permitted) {
            // Waits until the screen has registered its permission receiver, so the broadcast
            // below is not sent before anything listens.
            TestSupport.await(() -> shadowOf(app).getRegisteredReceivers().stream().anyMatch(
                    r -> r.getIntentFilter().hasAction(AsperisFingerprintActivity.ACTION_USB_PERMISSION)));
            // Granted in the shadow first, so a permission check made after the broadcast also
            // succeeds.
            shadowOf(usbManager).addOrUpdateUsbDevice(scanner, true);
            app.sendBroadcast(new Intent(AsperisFingerprintActivity.ACTION_USB_PERMISSION)
                    .putExtra(UsbManager.EXTRA_DEVICE, scanner)
                    .putExtra(UsbManager.EXTRA_PERMISSION_GRANTED, true));
        }
        TestSupport.await(() -> activity.findViewById(R.id.scan_button).isEnabled());
        assertEquals(activity.getString(R.string.asperis_connected), message(activity));
        return activity;
    }

    /**
     * Reads the status label, which the assertions compare against string resources.
     */
    private static String message(Activity activity) {
        return ((TextView) activity.findViewById(R.id.messageLabel)).getText().toString();
    }
}
