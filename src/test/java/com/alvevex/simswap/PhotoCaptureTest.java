/*
 * Robolectric tests of taking a registration photo. The CAMERA system property points the camera
 * screen at a picture file made by CaptureSupport.picture. The form asks for the camera permission
 * first; shoot then drives CameraActivity's shutter, and giveBack hands each screen's result back
 * to the form, which opens PhotoConfirmationActivity next. clearCamera removes the property after
 * every test, so shutterWithoutCameraCancels and later tests see no camera.
 */
package com.alvevex.simswap;

import static com.alvevex.simswap.CaptureSupport.CAMERA;
import static com.alvevex.simswap.CaptureSupport.assertShowsText;
import static com.alvevex.simswap.CaptureSupport.giveBack;
import static com.alvevex.simswap.CaptureSupport.open;
import static com.alvevex.simswap.CaptureSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.alvevex.simswap.facedetection.CameraActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;

/**
 * Photo, from the registration form's photo button: the camera permission, the camera screen's
 * shutter, the confirmation screen's Retake (back to the camera) and OK.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoCaptureTest {

    @After
    public void clearCamera() {
        // Without this, the picture path would stay set for the tests that follow.
        System.clearProperty(CAMERA);
    }

    @Test
    public void takesConfirmsAndRetakesPhoto() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A 640 by 480 picture is made in the cache directory and its path becomes the camera
        // source; its width is checked on the confirmation screen.
        System.setProperty(CAMERA, CaptureSupport.picture(new File(app.getCacheDir(), "face.jpg"), 640, 480, 4)
                .getPath());
        RegistrationActivity form = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ((EditText) form.findViewById(R.id.msisdn_edit_text)).setText("07501000005");

        // The camera permission is asked first
        form.findViewById(R.id.photo_button).performClick();
        // Request code 1, the code handed to onRequestPermissionsResult below.
        assertEquals(1, shadowOf(form).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Robolectric does not answer the request on its own, so the test grants the permission
        // and calls the callback itself.
        form.onRequestPermissionsResult(1, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_GRANTED});

        String first = shoot(form);
        // Once the camera's result is back, the form starts the confirmation screen with the photo
        // path in PHOTO.
        IntentForResult confirm = started(form, PhotoConfirmationActivity.class);
        assertEquals(first, confirm.intent.getStringExtra("PHOTO"));
        PhotoConfirmationActivity confirmation = open(confirm, PhotoConfirmationActivity.class);
        assertShowsText(confirmation, "Retake", "Use Photo");
        Bitmap shown = ((BitmapDrawable) ((ImageView) confirmation.findViewById(R.id.pictureImageView))
                .getDrawable()).getBitmap();
        assertEquals(640, shown.getWidth());
        confirmation.findViewById(R.id.retakeButton).performClick();
        // Retake finishes with result code 2, and the form answers that code by opening the camera
        // again.
        assertEquals(2, shadowOf(confirmation).getResultCode());
        giveBack(form, confirm, confirmation);

        // Retake opened the camera again
        String second = shoot(form);
        confirm = started(form, PhotoConfirmationActivity.class);
        confirmation = open(confirm, PhotoConfirmationActivity.class);
        confirmation.findViewById(R.id.okButton).performClick();
        // OK returns the second photo's path, not the first one's.
        assertEquals(second, shadowOf(confirmation).getResultIntent().getStringExtra("PHOTO"));
        giveBack(form, confirm, confirmation);
        // After OK, the photo button shows the picture as a bitmap.
        assertTrue(((ImageButton) form.findViewById(R.id.photo_button)).getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void shutterWithoutCameraCancels() {
        // No CAMERA property is set here, so the shutter has no picture to take.
        CameraActivity camera = Robolectric.buildActivity(CameraActivity.class).setup().get();
        camera.findViewById(R.id.shutter_button).performClick();
        assertTrue(camera.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(camera).getResultCode());
    }

    /** The camera screen the form opened: its shutter's picture, handed back; the photo's path. */
    private static String shoot(RegistrationActivity form) {
        IntentForResult started = started(form, CameraActivity.class);
        CameraActivity camera = open(started, CameraActivity.class);
        // The preview surface must be on screen before the shutter is pressed.
        assertTrue(camera.findViewById(R.id.surfaceview).isShown());
        assertShowsText(camera, "Take picture");
        camera.findViewById(R.id.shutter_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        String path = shadowOf(camera).getResultIntent().getStringExtra("PHOTO");
        // The returned path must decode as an image.
        assertNotNull(BitmapFactory.decodeFile(path));
        // Handing the camera's result back makes the form go on to the confirmation screen.
        giveBack(form, started, camera);
        return path;
    }
}
