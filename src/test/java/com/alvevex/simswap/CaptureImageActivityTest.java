/*
 * Runs the image capture screen with the camera picture supplied through the CAMERA system
 * property. The first test checks the visible controls and that a preview drawable is still there
 * after a camera switch. It then checks that the shutter returns RESULT_OK with a path in
 * scannedResult to a picture scaled down within bounds. The second test covers both ways out
 * without a picture: a denied permission and the back button each finish with RESULT_CANCELED.
 */
package com.alvevex.simswap;

import static com.alvevex.simswap.CaptureSupport.CAMERA;
import static com.alvevex.simswap.CaptureSupport.assertShowsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;
import android.widget.ImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Capture image: the preview, switching the camera, the shutter's Luban-compressed picture in
 * "scannedResult", and the ways the screen closes without one.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CaptureImageActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void clearCamera() {
        // The property is process-wide, so it is cleared after each test and the next test does
        // not inherit a picture.
        System.clearProperty(CAMERA);
    }

    @Test
    public void shutterReturnsPictureCompressedIntoBounds() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        // Points the camera at a noisy 2000 by 1500 JPEG made with seed 8, a large frame for the
        // shutter to shrink.
        System.setProperty(CAMERA, CaptureSupport.picture(new File(app.getCacheDir(), "doc.jpg"), 2000, 1500, 8)
                .getPath());
        CaptureImageActivity screen = Robolectric.buildActivity(CaptureImageActivity.class).setup().get();
        assertShowsText(screen, "Back", "Switch camera", "Take picture");
        assertNotNull(preview(screen).getDrawable());
        screen.findViewById(R.id.switchCamera).performClick();
        assertNotNull(preview(screen).getDrawable());

        screen.findViewById(R.id.shutterButton).performClick();
        // The save and compression finish after the click, so the test waits for the screen to
        // finish.
        TestSupport.await(screen::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        File saved = new File(shadowOf(screen).getResultIntent().getStringExtra("scannedResult"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), bounds);
        // The 2000 by 1500 frame comes back as 1024 by 768, keeping its 4:3 ratio.
        assertEquals(1024, bounds.outWidth);
        assertEquals(768, bounds.outHeight);
        // Integer division counts whole kilobytes, so anything below 181 times 1024 bytes passes;
        // 185000 bytes, for example, gives 180.
        assertTrue(saved.length() / 1024 <= 180);
    }

    @Test
    public void refusedPermissionOrBackClosesWithoutPicture() {
        CaptureImageActivity refused = Robolectric.buildActivity(CaptureImageActivity.class).setup().get();
        // Without a granted camera permission, setup asks for it.
        assertEquals(Manifest.permission.CAMERA,
                shadowOf(refused).getLastRequestedPermission().requestedPermissions[0]);
        // The denial is delivered by hand, as the system would after its dialog.
        refused.onRequestPermissionsResult(10, new String[] {Manifest.permission.CAMERA},
                new int[] {PackageManager.PERMISSION_DENIED});
        assertTrue(refused.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(refused).getResultCode());

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        CaptureImageActivity back = Robolectric.buildActivity(CaptureImageActivity.class).setup().get();
        back.findViewById(R.id.backButton).performClick();
        assertTrue(back.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(back).getResultCode());
    }

    private static ImageView preview(CaptureImageActivity screen) {
        // The preview is the viewfinder container's first child; both preview assertions rely on
        // that layout.
        return (ImageView) ((ViewGroup) screen.findViewById(R.id.viewFinder)).getChildAt(0);
    }
}
