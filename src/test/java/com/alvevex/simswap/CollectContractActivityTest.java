/*
 * Drives the collect-contract screen end to end against the carrier server, signed in as agent1
 * before each test. The capture screens are never run: click starts each one for a result, and the
 * test answers it with receiveResult and files made by picture. The barcode screen is the
 * exception, which scan really runs on a generated QR image. Uploads are counted in the server's
 * uploads/agent1 directory under TestSupport.CARRIER_DIR, and alerts() returns every alert shown
 * so far, so tests assert on running counts of alerts.
 */
package com.alvevex.simswap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.acker.simplezxing.activity.CaptureActivity;
import com.alvevex.simswap.facedetection.CameraActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Collect contract, against the carrier server stand-in as agent1 (OLD_DATA_COLLECTION on),
 * with the numbers 07501000006 to 07501000010. The capture screens' results are fed back as they
 * return them; those screens have their own tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CollectContractActivityTest {

    private Application app;

    @Before
    public void signIn() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The server must be reachable before signIn, and both run before every test.
        TestSupport.awaitServer();
        TestSupport.signIn(app, "agent1", "Agent1-pass");
    }

    @After
    public void clearCamera() {
        // Clears the property that scan sets, so a later test does not read this test's barcode.
        System.clearProperty("SIMSWAP_CAMERA_IMAGE");
    }

    @Test
    public void collectsContractFromHomeButton() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home button must be visible for this signed-in agent, or the test fails here.
        View home = main.findViewById(R.id.buttonCollectContract);
        assertEquals(View.VISIBLE, home.getVisibility());
        home.performClick();
        // The screen is started without a result, so its intent is read from the application's
        // queue.
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CollectContractActivity.class.getName(), started.getComponent().getClassName());
        CollectContractActivity activity = Robolectric.buildActivity(CollectContractActivity.class, started)
                .setup().get();

        // The scanned number must land in the field unchanged.
        scan(activity, "07501000006");
        assertEquals("07501000006", msisdn(activity).getText().toString());
        check(activity);
        // A successful check replaces the Check button with the capture buttons.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.docButtonWrapper).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.buttonCheck).getVisibility());

        File[] captures = captureAll(activity);

        // Counted before the submit, so files that earlier runs left for this number do not upset
        // the expected increase of five.
        int before = uploads("07501000006_");
        shadowOf(activity).clickMenuItem(R.id.action_register);
        // Exactly one alert, the success message, with no upload error shown before it.
        TestSupport.await(() -> alerts().size() == 1);
        assertEquals("The documents of 07501000006 have been received.", message(alerts().get(0)));

        // The server holds five more files, uploaded as simswap2 and used by the submitted form
        assertEquals(before + 5, uploads("07501000006_"));
        // Success cleared the form: the captures are deleted and Check is back
        for (File file : captures) {
            // The file name is the failure message, so any capture left behind is named.
            assertFalse(file.getName(), file.exists());
        }
        assertEquals("", msisdn(activity).getText().toString());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonCheck).getVisibility());
    }

    @Test
    public void onlyANumberTheServerAcceptsShowsTheCaptureButtons() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CollectContractActivity activity = Robolectric.buildActivity(CollectContractActivity.class).setup().get();
        View wrapper = activity.findViewById(R.id.docButtonWrapper);

        // An invalid scan leaves the field empty and shows the scanned value in the message
        scan(activity, "12345");
        assertEquals("", msisdn(activity).getText().toString());
        // The error reads the invalid-number string, then a space, then the scanned value.
        assertEquals(app.getString(R.string.mobile_number_invalid) + " 12345", msisdn(activity).getError().toString());

        // The local check stops a short number before any request
        msisdn(activity).setText("0750100");
        activity.findViewById(R.id.buttonCheck).performClick();
        assertEquals(1, alerts().size());
        assertEquals(app.getString(R.string.mobile_number_length_error), message(alerts().get(0)));

        // The server rejects a number that is no subscriber: the buttons stay hidden
        msisdn(activity).setText("07509999999");
        activity.findViewById(R.id.buttonCheck).performClick();
        // alerts() keeps every alert shown so far, so the second one is the server's answer.
        TestSupport.await(() -> alerts().size() == 2);
        assertEquals("The mobile number 07509999999 is not a subscriber.", message(alerts().get(1)));
        assertEquals(View.INVISIBLE, wrapper.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonCheck).getVisibility());
    }

    @Test
    public void editingTheCheckedNumberHidesTheButtonsAndDeletesTheCaptures() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CollectContractActivity activity = Robolectric.buildActivity(CollectContractActivity.class).setup().get();
        msisdn(activity).setText("07501000007");
        check(activity);
        File signature = picture("signature.jpg");
        // Only the signature is returned, enough to see that a later edit deletes a capture file.
        shadowOf(activity).receiveResult(click(activity, R.id.signature_button).intent, Activity.RESULT_OK,
                new Intent().putExtra("SIGNATURE", signature.getPath()));

        // Replaces the eleventh digit, turning 07501000007 into 07501000008. An edit after a check
        // must hide the buttons and delete the returned signature file.
        msisdn(activity).getText().replace(10, 11, "8");

        assertEquals(View.INVISIBLE, activity.findViewById(R.id.docButtonWrapper).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.buttonCheck).getVisibility());
        assertFalse(signature.exists());
    }

    @Test
    public void aFailedUploadBatchShowsOneAlertPerAttempt() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CollectContractActivity activity = Robolectric.buildActivity(CollectContractActivity.class).setup().get();
        msisdn(activity).setText("07501000008");
        check(activity);
        File[] captures = captureAll(activity);
        // With the files gone, each of the five uploads fails before it reaches the server
        for (File file : captures) {
            // delete must succeed, so all five files are really gone before the submit.
            assertTrue(file.delete());
        }

        // Two submits in a row; each must add exactly one alert, not one per failed upload.
        for (int attempt = 1; attempt <= 2; attempt++) {
            shadowOf(activity).clickMenuItem(R.id.action_register);
            // Copied into an effectively final local so the lambda can capture it.
            int expected = attempt;
            TestSupport.await(() -> alerts().size() >= expected);
            // After the first alert, waits another 1.5 seconds, so any late extra alert from the
            // same attempt is caught by the count below.
            long settle = System.currentTimeMillis() + 1500;
            TestSupport.await(() -> System.currentTimeMillis() > settle);
            assertEquals(attempt, alerts().size());
        }
    }

    @Test
    public void grantingTheCameraForDocumentsOpensTheDocumentsScreen() throws Exception {
        CollectContractActivity activity = Robolectric.buildActivity(CollectContractActivity.class).setup().get();
        msisdn(activity).setText("07501000009");
        check(activity);

        // Without the camera permission the documents button asks for it under request code 4
        activity.findViewById(R.id.upload_document_button).performClick();
        assertEquals(4, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Takes the permission request's entry off the result queue, so the next entry read is the
        // documents screen.
        shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // The camera is granted in the shadow first, then the grant is reported under the same
        // code 4, as the system would after its dialog.
        activity.onRequestPermissionsResult(4, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});

        IntentForResult documents = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(DocumentActivity.class.getName(), documents.intent.getComponent().getClassName());
        // The documents screen is started under the same request code that asked for the
        // permission.
        assertEquals(4, documents.requestCode);
    }

    @Test
    public void keepsSignatureAcrossRecreationAndSendsEveryReadableDocument() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<CollectContractActivity> controller =
                Robolectric.buildActivity(CollectContractActivity.class).setup();
        CollectContractActivity activity = controller.get();
        msisdn(activity).setText("07501000010");
        check(activity);
        captureAll(activity);
        // The documents screen hands back a file that can no longer be read
        documents(activity, new File(app.getFilesDir(), "gone.jpg"));

        // recreate destroys and rebuilds the activity, and the test switches to the new instance,
        // so the later submit succeeds only if the earlier captures survived the rebuild.
        activity = controller.recreate().get();
        // Three readable documents are handed to the new instance after the unreadable one, and
        // the submit must still succeed.
        documents(activity, picture("doc1.jpg"), picture("doc2.jpg"), picture("doc3.jpg"));
        shadowOf(activity).clickMenuItem(R.id.action_register);
        TestSupport.await(() -> alerts().size() == 1);
        assertEquals("The documents of 07501000010 have been received.", message(alerts().get(0)));
    }

    private static void documents(CollectContractActivity activity, File... docs) {
        ArrayList<String> paths = new ArrayList<>();
        for (File doc : docs) {
            paths.add(doc.getPath());
        }
        // The paths travel as a string list in the DOC extra, the form the documents screen
        // returns.
        shadowOf(activity).receiveResult(click(activity, R.id.upload_document_button).intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("DOC", paths));
    }

    /** How many files whose names start with prefix the server holds for agent1. */
    private static int uploads(String prefix) {
        // list returns null while the agent has no upload directory, which is counted as zero.
        String[] names = new File(TestSupport.CARRIER_DIR, "uploads/agent1").list((dir, name) -> name.startsWith(prefix));
        return names == null ? 0 : names.length;
    }

    private static EditText msisdn(Activity activity) {
        return activity.findViewById(R.id.msisdn_edit_text);
    }

    /** Clicks Check and waits for the server's answer to show the capture buttons. */
    private static void check(CollectContractActivity activity) {
        activity.findViewById(R.id.buttonCheck).performClick();
        // The server answers Check after the click, so this polls until the capture buttons show.
        TestSupport.await(() -> activity.findViewById(R.id.docButtonWrapper).getVisibility() == View.VISIBLE);
    }

    private static IntentForResult click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Each capture button starts its screen for a result; the returned entry carries the
        // intent the test answers.
        return shadowOf(activity).getNextStartedActivityForResult();
    }

    /**
     * Takes the photo (camera, then its confirmation screen), fingerprint, signature and two
     * documents, returning the files as those screens would.
     */
    private File[] captureAll(CollectContractActivity activity) throws Exception {
        File photo = picture("photo.jpg");
        // The photo passes through two screens: the camera's result starts a confirmation screen,
        // which is answered with the same path.
        IntentForResult camera = click(activity, R.id.photo_button);
        assertEquals(CameraActivity.class.getName(), camera.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK,
                new Intent().putExtra("PHOTO", photo.getPath()));
        // This screen is started by the activity in response to the camera result, not by a click.
        IntentForResult confirmation = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(PhotoConfirmationActivity.class.getName(), confirmation.intent.getComponent().getClassName());
        shadowOf(activity).receiveResult(confirmation.intent, Activity.RESULT_OK,
                new Intent().putExtra("PHOTO", photo.getPath()));
        File fingerprint = picture("fingerprint.jpg");
        shadowOf(activity).receiveResult(click(activity, R.id.finger_print_button).intent, Activity.RESULT_OK,
                new Intent().putExtra("FINGERPRINT", fingerprint.getPath()));
        File signature = picture("signature.jpg");
        shadowOf(activity).receiveResult(click(activity, R.id.signature_button).intent, Activity.RESULT_OK,
                new Intent().putExtra("SIGNATURE", signature.getPath()));
        File doc1 = picture("doc1.jpg");
        File doc2 = picture("doc2.jpg");
        shadowOf(activity).receiveResult(click(activity, R.id.upload_document_button).intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("DOC",
                        new ArrayList<>(Arrays.asList(doc1.getPath(), doc2.getPath()))));
        // Returned in capture order, the five files the submit uploads and a successful submit
        // deletes.
        return new File[] {photo, fingerprint, signature, doc1, doc2};
    }

    /** Shows a barcode of text to the camera and runs the barcode screen the scan button opens. */
    private void scan(CollectContractActivity activity, String text) throws Exception {
        // A 240 by 240 QR code saved as a PNG in the cache directory; PNG ignores the quality of
        // 100.
        BitMatrix matrix = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
        File file = new File(app.getCacheDir(), "barcode.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Set before the barcode screen is built below.
        System.setProperty("SIMSWAP_CAMERA_IMAGE", file.getPath());

        IntentForResult started = click(activity, R.id.scan_mobile_button);
        Activity scanner = Robolectric.buildActivity(CaptureActivity.class, started.intent).setup().get();
        // Idling runs the screen's pending main-thread work, and it must have finished with a
        // result before that result is delivered.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(scanner.isFinishing());
        // Delivers whatever code and data the barcode screen set, whether the scanned value was
        // valid or not.
        shadowOf(activity).receiveResult(started.intent, shadowOf(scanner).getResultCode(),
                shadowOf(scanner).getResultIntent());
    }

    /** A JPEG file such as a capture screen leaves behind. */
    private File picture(String name) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888);
        // Red depends on the name's length; for example, photo.jpg has 9 characters, giving red
        // 180.
        bitmap.eraseColor(Color.rgb(name.length() * 20, 120, 200));
        File file = new File(app.getFilesDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    private static ArrayList<Dialog> alerts() {
        ArrayList<Dialog> alerts = new ArrayList<>();
        // getShownDialogs includes dismissed dialogs, so the counts only grow within a test.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) {
                alerts.add(dialog);
            }
        }
        return alerts;
    }

    private static String message(Dialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
