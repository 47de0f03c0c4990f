/*
 * Exercises the document list screen. The add button starts CaptureImageActivity for a result, and
 * each returned path becomes an item in the imagegallery RecyclerView. The helpers capture, shoot,
 * count and item drive that loop. shoot sets the CAMERA system property to a generated picture
 * before the capture screen opens, and clearCamera resets it after every test so no picture
 * carries over. The tests cover the two-document limit shown by the add button, retake and delete
 * with their file removal, refusal of a one-colour picture, the camera permission prompt, and
 * files passed in through "DOC".
 */
package com.alvevex.simswap;

import static com.alvevex.simswap.CaptureSupport.CAMERA;
import static com.alvevex.simswap.CaptureSupport.assertShowsText;
import static com.alvevex.simswap.CaptureSupport.giveBack;
import static com.alvevex.simswap.CaptureSupport.open;
import static com.alvevex.simswap.CaptureSupport.press;
import static com.alvevex.simswap.CaptureSupport.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * Documents: up to two documents taken with the capture screen (SDK 32 and later), a one-colour
 * picture refused, retake and delete, and the paths returned in "DOC".
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DocumentActivityTest {

    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front so the add button goes straight to capture; the permission test denies
        // it again for itself.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void clearCamera() {
        System.clearProperty(CAMERA);
    }

    @Test
    public void holdsTwoDocumentsRetakesDeletesAndSubmits() throws Exception {
        DocumentActivity screen = Robolectric.buildActivity(DocumentActivity.class).setup().get();
        View add = screen.findViewById(R.id.fab);
        assertShowsText(screen, "Documents", "Submit", app.getString(R.string.document_scan_hint));
        assertTrue(add.isShown() && ((ImageView) add).getDrawable() != null);

        String first = capture(screen, 1);
        String second = capture(screen, 2);
        // With two documents the add button is hidden, which is how the two-document limit shows.
        assertEquals(View.GONE, add.getVisibility());

        // Retake replaces the first document and deletes its file
        item(screen, 0).findViewById(R.id.retake).performClick();
        String retaken = shoot(screen, started(screen, CaptureImageActivity.class), 3);
        // The replaced file may be removed only after the result is handled, so the test polls
        // until it is gone.
        TestSupport.await(() -> !new File(first).exists());
        // A retake replaces the item in place, so the count stays at two.
        assertEquals(2, count(screen));

        // Delete asks first, then removes the document and its file
        View item = item(screen, 1);
        // The item's buttons appear once it takes focus. The test focuses it, then waits until the
        // container is visible and laid out with a width.
        assertTrue(item.requestFocus());
        View buttons = item.findViewById(R.id.buttons_container);
        TestSupport.await(() -> buttons.isShown() && buttons.getWidth() > 0);
        assertShowsText(screen, "Retake", "Delete");
        item.findViewById(R.id.delete).performClick();
        assertEquals("Delete this document?", CaptureSupport.message(CaptureSupport.lastDialog()));
        press(CaptureSupport.lastDialog(), "Delete");
        assertEquals(1, count(screen));
        assertFalse(new File(second).exists());
        // With one document left, the add button shows again.
        assertEquals(View.VISIBLE, add.getVisibility());

        shadowOf(screen).clickMenuItem(R.id.action_submit);
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        // Only the retaken file is returned; the deleted second document and the replaced first
        // one are both gone.
        assertEquals(Collections.singletonList(retaken),
                shadowOf(screen).getResultIntent().getStringArrayListExtra("DOC"));
        assertTrue(new File(retaken).exists());
    }

    @Test
    public void oneColourPictureIsRefused() throws Exception {
        DocumentActivity screen = Robolectric.buildActivity(DocumentActivity.class).setup().get();
        // A uniform 1200 by 900 picture of a single grey, which the screen must refuse as an
        // invalid document.
        System.setProperty(CAMERA, CaptureSupport.plain(new File(app.getCacheDir(), "blank.png"), 1200, 900,
                Color.rgb(200, 200, 190)).getPath());
        screen.findViewById(R.id.fab).performClick();
        // A seed of -1 makes shoot keep the camera picture just set instead of generating a
        // patterned one.
        String path = shoot(screen, started(screen, CaptureImageActivity.class), -1);
        assertEquals(app.getString(R.string.invalid_document), CaptureSupport.takeAlert());
        assertEquals(0, count(screen));
        // The capture screen still returned a path, but the refused file is deleted and no item is
        // added.
        assertFalse(new File(path).exists());
    }

    @Test
    public void addAsksForTheCameraThenScans() throws Exception {
        // Denied here so the add button has to ask; granting and feeding the result back must then
        // lead on to the capture screen.
        shadowOf(app).denyPermissions(Manifest.permission.CAMERA);
        DocumentActivity screen = Robolectric.buildActivity(DocumentActivity.class).setup().get();
        screen.findViewById(R.id.fab).performClick();
        ShadowActivity.PermissionsRequest request = shadowOf(screen).getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        screen.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        started(screen, CaptureImageActivity.class);
    }

    @Test
    public void documentsPassedInAreNeverDeleted() throws Exception {
        File a = CaptureSupport.picture(new File(app.getFilesDir(), "in/a.jpg"), 320, 240, 5);
        File b = CaptureSupport.picture(new File(app.getFilesDir(), "in/b.jpg"), 320, 240, 6);
        Intent intent = new Intent(app, DocumentActivity.class)
                .putStringArrayListExtra("DOC", new ArrayList<>(Arrays.asList(a.getPath(), b.getPath())));
        DocumentActivity screen = Robolectric.buildActivity(DocumentActivity.class, intent).setup().get();
        // Two documents passed in already fill the list, so the add button is hidden from the
        // start.
        assertEquals(View.GONE, screen.findViewById(R.id.fab).getVisibility());

        item(screen, 0).findViewById(R.id.delete).performClick();
        press(CaptureSupport.lastDialog(), "Delete");
        assertEquals(1, count(screen));
        // Deleting an item that was passed in removes it from the list but keeps its file.
        assertTrue(a.exists());

        // Back deletes what was captured here and keeps what came in
        String captured = capture(screen, 7);
        // Back discards only the file captured on this screen.
        screen.onBackPressed();
        assertFalse(new File(captured).exists());
        assertTrue(a.exists() && b.exists());
    }

    /** Adds a document through the add button and the capture screen; the captured file's path. */
    static String capture(DocumentActivity screen, long seed) throws Exception {
        // Counted first, because the new item lands only after the capture result is handled, and
        // the wait below compares against it.
        int before = count(screen);
        screen.findViewById(R.id.fab).performClick();
        String path = shoot(screen, started(screen, CaptureImageActivity.class), seed);
        TestSupport.await(() -> count(screen) == before + 1);
        return path;
    }

    /**
     * Runs the capture screen screen started, with a camera picture made from seed (or the one set
     * when seed is negative), and hands its result back.
     */
    static String shoot(DocumentActivity screen, IntentForResult started, long seed) throws Exception {
        // Each seed writes its own camera file and picture, so several captures in one test stay
        // distinct files.
        if (seed >= 0) {
            File picture = new File(RuntimeEnvironment.getApplication().getCacheDir(), "camera" + seed + ".jpg");
            System.setProperty(CAMERA, CaptureSupport.picture(picture, 1600, 1200, seed).getPath());
        }
        CaptureImageActivity camera = open(started, CaptureImageActivity.class);
        camera.findViewById(R.id.shutterButton).performClick();
        // The capture screen finishes some time after the shutter click, so the test polls for
        // that before handing its result back.
        TestSupport.await(camera::isFinishing);
        giveBack(screen, started, camera);
        // The path comes from the capture screen's own result, the same intent giveBack delivered
        // to the document screen.
        String path = shadowOf(camera).getResultIntent().getStringExtra("scannedResult");
        assertNotNull(path);
        return path;
    }

    static int count(DocumentActivity screen) {
        // Counts adapter items rather than laid-out views, so it is valid even before the list has
        // drawn them.
        return ((RecyclerView) screen.findViewById(R.id.imagegallery)).getAdapter().getItemCount();
    }

    private static View item(DocumentActivity screen, int position) {
        RecyclerView list = screen.findViewById(R.id.imagegallery);
        // A view holder exists only after layout binds the position, so the test waits for it.
        TestSupport.await(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
