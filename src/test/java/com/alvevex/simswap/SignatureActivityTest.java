/*
 * Checks the signature screen with a synthetic stroke. The static sign helper feeds touch events
 * straight into the SignaturePad, and RegistrationActivityTest uses the same helper before
 * pressing Done. One test saves and decodes the result file, and the other checks that closing
 * returns no data.
 */
package com.alvevex.simswap;

import static com.alvevex.simswap.CaptureSupport.assertShowsText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.github.gcacace.signaturepad.views.SignaturePad;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Signature: save is enabled once signed, clear empties the pad, save returns the compressed
 * picture's path in "SIGNATURE", close returns RESULT_CANCELED.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SignatureActivityTest {

    @Test
    public void savesSignedPadAsCompressedPicture() {
        SignatureActivity screen = Robolectric.buildActivity(SignatureActivity.class).setup().get();
        SignaturePad pad = screen.findViewById(R.id.signature_pad);
        assertShowsText(screen, "Close", "Clear", "Done", "Sign in the box above");
        // Both Done and Clear start disabled while the pad is empty.
        assertFalse(screen.findViewById(R.id.done_button).isEnabled());
        assertFalse(screen.findViewById(R.id.reset_button).isEnabled());

        sign(pad);
        assertTrue(screen.findViewById(R.id.reset_button).isEnabled());
        assertTrue(screen.findViewById(R.id.done_button).isEnabled());
        // Clear empties the pad and disables Done again, so a second stroke is needed before
        // saving.
        screen.findViewById(R.id.reset_button).performClick();
        assertTrue(pad.isEmpty());
        assertFalse(screen.findViewById(R.id.done_button).isEnabled());

        sign(pad);
        screen.findViewById(R.id.done_button).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        File saved = new File(shadowOf(screen).getResultIntent().getStringExtra("SIGNATURE"));
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image header, which fills outWidth without decoding
        // the whole picture.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(saved.getPath(), bounds);
        // A width equal to the pad's width shows the picture is saved at full pad width.
        assertEquals(pad.getWidth(), bounds.outWidth);
        // The size is counted in whole KiB with the remainder dropped, so 1535 bytes counts as 1,
        // and it must not exceed signature_max_size.
        assertTrue(saved.length() / 1024 <= screen.getResources().getInteger(R.integer.signature_max_size));
    }

    @Test
    public void closeReturnsCanceled() {
        SignatureActivity screen = Robolectric.buildActivity(SignatureActivity.class).setup().get();
        sign(screen.findViewById(R.id.signature_pad));
        screen.findViewById(R.id.close_button).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
        // The result intent exists but carries no extras at all.
        assertNull(shadowOf(screen).getResultIntent().getExtras());
    }

    /** One stroke across the pad, as a finger would draw it. */
    static void sign(SignaturePad pad) {
        // Every event shares the same down time, which makes them one gesture; event times grow
        // from it.
        long down = SystemClock.uptimeMillis();
        float w = pad.getWidth();
        float h = pad.getHeight();
        // The stroke starts at 10% of the width and half the height.
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, w * 0.1f, h * 0.5f, 0));
        // Ten moves 20 ms apart step x by 8% from 18% to 90%, while y alternates between 30% for
        // odd i and 70% for even i, giving a zigzag.
        for (int i = 1; i <= 10; i++) {
            pad.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 20, MotionEvent.ACTION_MOVE,
                    w * (0.1f + 0.08f * i), h * (0.5f + (i % 2 == 0 ? 0.2f : -0.2f)), 0));
        }
        // The finger lifts at 240 ms, after the last move at 200 ms, at 90% of the width.
        pad.dispatchTouchEvent(MotionEvent.obtain(down, down + 240, MotionEvent.ACTION_UP, w * 0.9f, h * 0.5f, 0));
    }
}
