/*
 * Drives the registration form under Robolectric against a running test server. Each test builds
 * RegistrationActivity, fills its fields, supplies capture results, taps the register menu item
 * and reads the alert that CaptureSupport.takeAlert returns. The first test starts from the home
 * screen and opens every capture screen in turn through CaptureSupport.started, open and giveBack.
 * The other tests answer the capture intents directly with receiveResult through the private step
 * helpers. Every test signs in first, and the CAMERA property that is set before each scan or shot
 * is cleared afterwards so that one test's picture never reaches the next.
 */
package com.alvevex.simswap;

import static com.alvevex.simswap.CaptureSupport.CAMERA;
import static com.alvevex.simswap.CaptureSupport.assertShowsText;
import static com.alvevex.simswap.CaptureSupport.giveBack;
import static com.alvevex.simswap.CaptureSupport.open;
import static com.alvevex.simswap.CaptureSupport.press;
import static com.alvevex.simswap.CaptureSupport.started;
import static com.alvevex.simswap.CaptureSupport.takeAlert;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageButton;

import com.acker.simplezxing.activity.CaptureActivity;
import com.alvevex.simswap.facedetection.CameraActivity;
import com.alvevex.simswap.helper.CredentialHelper;
import com.alvevex.simswap.http.HttpManager;

import org.json.JSONObject;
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

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Registration against the carrier server stand-in as agent1, with the numbers 07501000001 to
 * 07501000004. The first test goes through every capture screen (the fingerprint's result is fed
 * back, those screens have their own tests); the other tests feed the capture screens' results.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class RegistrationActivityTest {

    /**
     * Set again before every test and used for permissions, the files directory, sign-in and
     * resource strings.
     */
    private Application app;

    @Before
    public void signIn() throws Exception {
        // The server has to be ready before signIn can reach it, so the wait comes first; every
        // test needs the token that signIn stores.
        app = RuntimeEnvironment.getApplication();
        TestSupport.awaitServer();
        TestSupport.signIn(app, "agent1", "Agent1-pass");
    }

    @After
    public void clearCamera() {
        // Without this, a barcode or picture path set by one test would still be set when a later
        // test opens a capture screen.
        System.clearProperty(CAMERA);
    }

    @Test
    public void registersSwapFromHomeScreen() throws Exception {
        // The current time is cut down to whole seconds, so 1234567 ms becomes 1234000. The
        // lastModified filter further down then still counts uploads made in that same second,
        // even on a filesystem that keeps modification times only to the second.
        long begin = System.currentTimeMillis() / 1000 * 1000;
        // Granting the camera permission up front means the scan and photo buttons start their
        // screens directly; the second test covers the permission request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CaptureSupport.withText(main.getWindow().getDecorView(), app.getString(R.string.main_register_button))
                .performClick();
        // The home button only starts an intent, so the test checks its target and then builds the
        // form from that same intent.
        Intent form = shadowOf(app).getNextStartedActivity();
        assertEquals(RegistrationActivity.class.getName(), form.getComponent().getClassName());
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class, form).setup().get();
        assertShowsText(activity, "Register", "Photo", "Fingerprint", "Signature", "Documents", "Scan");

        EditText msisdn = activity.findViewById(R.id.msisdn_edit_text);
        EditText iccid = activity.findViewById(R.id.blank_sim_serial_edit_text);
        EditText owner = activity.findViewById(R.id.owner_name_edit_text);
        msisdn.requestFocus();
        // Focus has already seeded "07" (see the second test), so appending nine digits gives the
        // 11-digit number 07501000001.
        msisdn.append("501000001");
        // The ICCID comes from the barcode screen
        System.setProperty(CAMERA, CaptureSupport.barcode(file("iccid.png"), "8996401075010000001").getPath());
        // The scanner's result goes back through giveBack, and the form copies the decoded
        // 19-character value into the ICCID field.
        activity.findViewById(R.id.scan_blank_sim_button).performClick();
        IntentForResult scan = started(activity, CaptureActivity.class);
        giveBack(activity, scan, open(scan, CaptureActivity.class));
        assertEquals("8996401075010000001", iccid.getText().toString());
        owner.requestFocus();
        owner.setText("Layla   Hassan");
        // Moving focus away from the owner field is what collapses the run of spaces, which is why
        // the field is read only after focus moves back.
        msisdn.requestFocus();
        assertEquals("Layla Hassan", owner.getText().toString());

        // The camera screen takes its frame from the file named by CAMERA, so an 800x600 picture
        // is written there before the photo button is pressed.
        System.setProperty(CAMERA, CaptureSupport.picture(file("camera.jpg"), 800, 600, 1).getPath());
        activity.findViewById(R.id.photo_button).performClick();
        IntentForResult camera = started(activity, CameraActivity.class);
        CameraActivity cameraScreen = open(camera, CameraActivity.class);
        cameraScreen.findViewById(R.id.shutter_button).performClick();
        giveBack(activity, camera, cameraScreen);
        // The form opens the confirmation screen by itself once the camera result arrives; only
        // the OK on that screen delivers the final "PHOTO" path.
        IntentForResult confirm = started(activity, PhotoConfirmationActivity.class);
        PhotoConfirmationActivity confirmScreen = open(confirm, PhotoConfirmationActivity.class);
        confirmScreen.findViewById(R.id.okButton).performClick();
        giveBack(activity, confirm, confirmScreen);
        // The path is kept so the test can check after registration that the file was deleted.
        File photo = new File(shadowOf(confirmScreen).getResultIntent().getStringExtra("PHOTO"));

        // The fingerprint screen is never opened; the form receives a generated 320x480 picture as
        // that screen's RESULT_OK.
        File fingerprint = CaptureSupport.picture(file("fingerprint.jpg"), 320, 480, 2);
        activity.findViewById(R.id.finger_print_button).performClick();
        shadowOf(activity).receiveResult(started(activity, FutronicScanActivity.class).intent, Activity.RESULT_OK,
                new Intent().putExtra("FINGERPRINT", fingerprint.getPath()));

        activity.findViewById(R.id.signature_button).performClick();
        IntentForResult sign = started(activity, SignatureActivity.class);
        SignatureActivity signScreen = open(sign, SignatureActivity.class);
        // Done only becomes enabled once the pad holds a stroke, so one is drawn first.
        SignatureActivityTest.sign(signScreen.findViewById(R.id.signature_pad));
        signScreen.findViewById(R.id.done_button).performClick();
        giveBack(activity, sign, signScreen);
        File signature = new File(shadowOf(signScreen).getResultIntent().getStringExtra("SIGNATURE"));

        activity.findViewById(R.id.upload_document_button).performClick();
        IntentForResult documents = started(activity, DocumentActivity.class);
        DocumentActivity documentScreen = open(documents, DocumentActivity.class);
        // Slots 1 and 2 are both filled, because the form asks for two ID documents; submitting
        // returns their paths under "DOC".
        DocumentActivityTest.capture(documentScreen, 1);
        DocumentActivityTest.capture(documentScreen, 2);
        shadowOf(documentScreen).clickMenuItem(R.id.action_submit);
        giveBack(activity, documents, documentScreen);
        List<String> docs = shadowOf(documentScreen).getResultIntent().getStringArrayListExtra("DOC");
        for (int id : new int[] {R.id.photo_button, R.id.finger_print_button, R.id.signature_button,
                R.id.upload_document_button}) {
            // Each capture button is expected to hold a BitmapDrawable once its capture has come
            // back.
            assertTrue(((ImageButton) activity.findViewById(id)).getDrawable() instanceof BitmapDrawable);
        }

        shadowOf(activity).clickMenuItem(R.id.action_register);
        assertTrue(takeAlert().startsWith("The SIM swap request "));

        // The server holds the five files; success cleared the form and deleted the captures
        File[] uploaded = new File(TestSupport.CARRIER_DIR, "uploads/agent1").listFiles(
                (dir, name) -> name.startsWith("07501000001_") && new File(dir, name).lastModified() >= begin);
        // There are five uploads: the photo, the fingerprint, the signature and the two documents.
        assertEquals(5, uploaded.length);
        for (File captured : new File[] {photo, fingerprint, signature, new File(docs.get(0)), new File(docs.get(1))}) {
            assertFalse(captured.getName(), captured.exists());
        }
        assertEquals("", iccid.getText().toString());
        assertEquals("", owner.getText().toString());
        // The number field may still hold its seeded prefix, so the test only checks that the
        // typed digits are gone.
        assertFalse(msisdn.getText().toString().contains("501000001"));
        // The next customer's form starts with no captures
        msisdn.setText("07501000001");
        // Registering the same number again stops at the first capture, which shows the cleared
        // form kept no capture paths.
        assertEquals("Please take the customer's photo", register(activity));
    }

    @Test
    public void fieldsShowTheirErrorsOnLeavingAndScansFillThem() throws Exception {
        // No camera permission is granted in this test, so the first scan goes through the
        // permission request.
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        EditText msisdn = activity.findViewById(R.id.msisdn_edit_text);
        EditText iccid = activity.findViewById(R.id.blank_sim_serial_edit_text);
        EditText owner = activity.findViewById(R.id.owner_name_edit_text);

        // Focus seeds the prefixes; leaving checks the field
        msisdn.requestFocus();
        // Focus alone puts "07" in the empty field; leaving it at two digits then gives the length
        // error.
        assertEquals("07", msisdn.getText().toString());
        iccid.requestFocus();
        assertEquals("Mobile number must be 11 digits", msisdn.getError().toString());
        // The ICCID field gets its own prefix on focus in the same way.
        assertEquals("899640", iccid.getText().toString());
        msisdn.requestFocus();
        assertEquals("SIM serial number must be 19 characters", iccid.getError().toString());
        // This value has eleven characters but one of them is not a digit, so it gets the
        // invalid-number error rather than the length error.
        msisdn.setText("0750100000x");
        owner.requestFocus();
        assertEquals("Invalid mobile number:", msisdn.getError().toString());
        // Each leave call focuses the field, sets the text and moves focus on. Blank text is
        // refused, 61 characters exceed the 60 allowed, and mixed spaces and a tab collapse to one
        // space with no error.
        assertEquals("Owner name is required", leave(owner, "   ", msisdn));
        assertEquals("Owner name must be at most 60 characters", leave(owner, "A".repeat(61), msisdn));
        assertNull(leave(owner, "Layla  \t Hassan", msisdn));
        assertEquals("Layla Hassan", owner.getText().toString());
        assertNull(leave(msisdn, "07501000001", owner));
        iccid.setText("89964010750100000019999");
        // A 23-character entry is cut to 19 characters, so the field caps its length instead of
        // reporting an error, and leaving it gives none.
        assertEquals(19, iccid.getText().length());
        assertNull(leave(iccid, iccid.getText().toString(), owner));

        // A scan asks for the camera first; an invalid value empties the field and shows it
        System.setProperty(CAMERA, CaptureSupport.barcode(file("short.png"), "12345").getPath());
        activity.findViewById(R.id.scan_mobile_button).performClick();
        // The test answers with the same request code the form used, after granting the permission
        // in the shadow so that any re-check also passes.
        assertEquals(5, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        activity.onRequestPermissionsResult(5, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});
        IntentForResult scan = started(activity, CaptureActivity.class);
        giveBack(activity, scan, open(scan, CaptureActivity.class));
        // The invalid scanned value is not kept in the field; it only appears in the error text.
        assertEquals("", msisdn.getText().toString());
        assertEquals("Invalid mobile number: 12345", msisdn.getError().toString());
        // A picture without a barcode leaves the field as it is
        msisdn.setText("07501000001");
        // A picture with no barcode makes the scanner finish with RESULT_CANCELED, and a cancelled
        // result leaves the number typed before it.
        System.setProperty(CAMERA, CaptureSupport.picture(file("nocode.jpg"), 400, 300, 3).getPath());
        activity.findViewById(R.id.scan_mobile_button).performClick();
        scan = started(activity, CaptureActivity.class);
        CaptureActivity scanner = open(scan, CaptureActivity.class);
        assertEquals(Activity.RESULT_CANCELED, shadowOf(scanner).getResultCode());
        giveBack(activity, scan, scanner);
        assertEquals("07501000001", msisdn.getText().toString());
    }

    @Test
    public void formNamesFirstMissingItemAndKeepsItsFilesAcrossRecreation() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        ActivityController<RegistrationActivity> controller =
                Robolectric.buildActivity(RegistrationActivity.class).setup();
        RegistrationActivity activity = controller.get();
        EditText msisdn = activity.findViewById(R.id.msisdn_edit_text);

        // With nothing filled in, the first missing item reported is the number.
        assertEquals("Mobile number is required", register(activity));
        // The capture buttons need the number first
        activity.findViewById(R.id.photo_button).performClick();
        assertEquals("Please enter a valid mobile number before adding the personal photo.", takeAlert());
        // The ICCID stays empty here, yet the next message is about the photo. The order checked
        // is: number, photo, signature, fingerprint, first document, second document.
        msisdn.setText("07501000005");
        ((EditText) activity.findViewById(R.id.owner_name_edit_text)).setText("Sara Omar");
        assertEquals("Please take the customer's photo", register(activity));
        addPhoto(activity, file("photo.jpg", 11));
        assertEquals("Please take the customer's signature", register(activity));
        feed(activity, R.id.signature_button, SignatureActivity.class, "SIGNATURE", file("signature.jpg", 12));
        assertEquals("Please scan the customer's fingerprint", register(activity));
        feed(activity, R.id.finger_print_button, FutronicScanActivity.class, "FINGERPRINT", file("fp.jpg", 13));
        assertEquals("Please add the first ID document", register(activity));
        // Only one document is supplied, so the form now asks for the second.
        addDocuments(activity, file("doc1.jpg", 14));
        assertEquals("Please add the second ID document", register(activity));

        // recreate destroys and rebuilds the activity through its saved state. The field texts and
        // the thumbnails of the photo, fingerprint and document buttons must come back.
        activity = controller.recreate().get();
        assertEquals("07501000005", ((EditText) activity.findViewById(R.id.msisdn_edit_text)).getText().toString());
        assertEquals("Sara Omar", ((EditText) activity.findViewById(R.id.owner_name_edit_text)).getText().toString());
        for (int id : new int[] {R.id.photo_button, R.id.finger_print_button, R.id.upload_document_button}) {
            assertTrue(((ImageButton) activity.findViewById(id)).getDrawable() instanceof BitmapDrawable);
        }
        // The same message as before recreation shows that the capture paths were restored as
        // well, not only the thumbnails.
        assertEquals("Please add the second ID document", register(activity));
    }

    @Test
    public void rejectedUploadOrBadFilesDiscardTheDocuments() throws Exception {
        // A file of this batch's name is on the server already: the upload gets 409
        RegistrationActivity activity = filledForm("07501000002", "8996401075010000002");
        // Names ending in this second and each of the next five seconds are uploaded first, so the
        // form's own document name collides as long as it registers within that window.
        long second = System.currentTimeMillis() / 1000;
        HttpManager http = new HttpManager(app);
        for (long s = second; s < second + 6; s++) {
            JSONObject upload = new JSONObject().put("url", file("taken.jpg", 20).getPath())
                    .put("customName", "07501000002_D2_" + s).put("uploadType", "simswap");
            // TestSupport.call turns the callback into a blocking call. The lambda cannot throw
            // checked exceptions, so they are wrapped in AssertionError.
            TestSupport.call(cb -> {
                try {
                    http.upload(upload, cb);
                } catch (Exception e) {
                    throw new AssertionError(e);
                }
            });
        }
        // The paths are rebuilt from the number because filledForm wrote them under predictable
        // names.
        List<File> files = captured(activity);
        shadowOf(activity).clickMenuItem(R.id.action_register);
        // This confirms registration happened inside the six-second window the pre-uploads cover;
        // outside it the collision would not be guaranteed.
        assertTrue(System.currentTimeMillis() / 1000 < second + 6);
        assertTrue(takeAlert().endsWith("has already been uploaded."));
        assertDiscarded(activity, files);

        // The files belong to another user when the request is sent: the registration gets 400
        TestSupport.signIn(app, "agent2", "Agent2-pass");
        // The token belongs to the other account, and signing back in right away restores the
        // form's own user.
        String otherUser = CredentialHelper.getToken(app);
        TestSupport.signIn(app, "agent1", "Agent1-pass");
        activity = filledForm("07501000003", "8996401075010000003");
        files = captured(activity);
        shadowOf(activity).clickMenuItem(R.id.action_register);
        // The token is swapped after the click and before the alert is read, so only requests the
        // form sends after this point carry the other user's token.
        CredentialHelper.setToken(app, otherUser);
        assertEquals("The documents are invalid. Please capture them again.", takeAlert());
        assertDiscarded(activity, files);
    }

    @Test
    public void otherRefusalLocksFieldsUntilResetIsConfirmed() throws Exception {
        // The server answers this ICCID with an in-use refusal, a case handled apart from the 409
        // and 400 answers.
        RegistrationActivity activity = filledForm("07501000004", "8996401000000000011");
        List<File> files = captured(activity);
        shadowOf(activity).clickMenuItem(R.id.action_register);
        assertEquals("The SIM 8996401000000000011 is already in use.", takeAlert());

        EditText owner = activity.findViewById(R.id.owner_name_edit_text);
        owner.setText("Karwan Ali");
        // After this refusal the edit is undone, and a dialog asks whether to reset the form.
        assertEquals("Layla Hassan", owner.getText().toString());
        assertEquals(app.getString(R.string.main_popup_change_info_msg),
                CaptureSupport.message(CaptureSupport.lastDialog()));
        press(CaptureSupport.lastDialog(), "Cancel");
        // After Cancel, the scan button on the still-locked form brings the dialog back, and the
        // capture files are still on disk.
        activity.findViewById(R.id.scan_mobile_button).performClick();
        assertTrue(CaptureSupport.lastDialog().isShowing());
        assertTrue(files.get(0).exists());
        // OK performs the reset: the captures are deleted, the signature is kept and the fields
        // accept edits again.
        press(CaptureSupport.lastDialog(), "OK");
        assertDiscarded(activity, files);
    }

    // ------------------------------------------------------------------ steps

    private String leave(EditText field, String text, EditText next) {
        // Focusing first makes the later move to next a real focus loss, which is when the field
        // checks itself; null means no error was set.
        field.requestFocus();
        field.setText(text);
        next.requestFocus();
        return field.getError() == null ? null : field.getError().toString();
    }

    private String register(RegistrationActivity activity) {
        // The result is the message of the alert that the register menu item raises.
        shadowOf(activity).clickMenuItem(R.id.action_register);
        return takeAlert();
    }

    /** A form with every field and capture set, as the capture screens return them. */
    private RegistrationActivity filledForm(String msisdn, String iccid) throws Exception {
        // With the permission granted, every capture button starts its screen without a request.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        RegistrationActivity activity = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.msisdn_edit_text)).setText(msisdn);
        ((EditText) activity.findViewById(R.id.blank_sim_serial_edit_text)).setText(iccid);
        ((EditText) activity.findViewById(R.id.owner_name_edit_text)).setText("Layla Hassan");
        // File names begin with the number and carry distinct seeds, and captured rebuilds exactly
        // these names.
        addPhoto(activity, file(msisdn + "_photo.jpg", 31));
        feed(activity, R.id.signature_button, SignatureActivity.class, "SIGNATURE", file(msisdn + "_sg.jpg", 32));
        feed(activity, R.id.finger_print_button, FutronicScanActivity.class, "FINGERPRINT", file(msisdn + "_fp.jpg", 33));
        addDocuments(activity, file(msisdn + "_doc1.jpg", 34), file(msisdn + "_doc2.jpg", 35));
        return activity;
    }

    private void addPhoto(RegistrationActivity activity, File photo) {
        // The camera result alone only opens the confirmation screen, and the form keeps the path
        // from that screen's result, so both results carry the same file.
        feed(activity, R.id.photo_button, CameraActivity.class, "PHOTO", photo);
        shadowOf(activity).receiveResult(started(activity, PhotoConfirmationActivity.class).intent,
                Activity.RESULT_OK, new Intent().putExtra("PHOTO", photo.getPath()));
    }

    private void addDocuments(RegistrationActivity activity, File... docs) {
        // "DOC" is read as a string list, so the files are turned into their paths.
        ArrayList<String> paths = new ArrayList<>();
        for (File doc : docs) {
            paths.add(doc.getPath());
        }
        activity.findViewById(R.id.upload_document_button).performClick();
        shadowOf(activity).receiveResult(started(activity, DocumentActivity.class).intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("DOC", paths));
    }

    private void feed(Activity activity, int button, Class<? extends Activity> screen, String key, File file) {
        // The click has to start exactly the given screen, checked by started; its intent is then
        // answered with RESULT_OK and the file's path under key.
        activity.findViewById(button).performClick();
        shadowOf(activity).receiveResult(started(activity, screen).intent, Activity.RESULT_OK,
                new Intent().putExtra(key, file.getPath()));
    }

    /** The photo, fingerprint and document files of filledForm, then the signature's. */
    private List<File> captured(RegistrationActivity activity) {
        String msisdn = ((EditText) activity.findViewById(R.id.msisdn_edit_text)).getText().toString();
        // The parent of any name given to file is the captured directory where filledForm wrote
        // the pictures.
        File dir = file("x").getParentFile();
        List<File> files = new ArrayList<>();
        // The signature comes last, which lets assertDiscarded treat the first four entries as
        // deleted and the fifth as kept.
        for (String name : Arrays.asList("photo", "fp", "doc1", "doc2", "sg")) {
            files.add(new File(dir, msisdn + "_" + name + ".jpg"));
        }
        return files;
    }

    /**
     * The photo, fingerprint and documents are deleted (the signature is kept) and the fields can
     * be changed again.
     */
    private void assertDiscarded(RegistrationActivity activity, List<File> files) {
        // Indexes 0 to 3 hold the photo, fingerprint and two documents in the order captured
        // builds them.
        for (File file : files.subList(0, 4)) {
            assertFalse(file.getName(), file.exists());
        }
        assertTrue(files.get(4).exists());
        EditText owner = activity.findViewById(R.id.owner_name_edit_text);
        // A locked form would undo this edit, so reading the text back shows the fields are
        // editable again.
        owner.setText("Sara Omar");
        assertEquals("Sara Omar", owner.getText().toString());
    }

    private File file(String name) {
        // All test pictures live under the app's files directory in "captured".
        return new File(app.getFilesDir(), "captured/" + name);
    }

    private File file(String name, long seed) throws Exception {
        // Every generated picture is 320x240; only the seed passed to CaptureSupport.picture
        // varies between them.
        return CaptureSupport.picture(file(name), 320, 240, seed);
    }
}
