/*
 * Builds FingerprintMetaInfo directly to fix the thresholds of getColorCriteria and isValid. It
 * then runs getMetaInfo over drawn bitmaps to fix which pixels count as dark and how width and
 * height are measured. NATIVE graphics mode keeps real pixel data, so the colours set here are the
 * ones getMetaInfo reads.
 */
package com.alvevex.simswap.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.alvevex.simswap.helper.FingerprintCheckHelper.FingerprintMetaInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The rule that decides whether a Futronic frame is a usable fingerprint.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FingerprintCheckHelperTest {

    /** 11000 dark pixels at 140 x 240, scaled by each side's excess over that size, never under 5000. */
    @Test
    public void criteriaScaleWithExtentAndHaveFloor() {
        assertEquals(11000, new FingerprintMetaInfo(140, 240, 0).getColorCriteria());
        // Doubling both sides only doubles the criteria, to 22000.
        assertEquals(22000, new FingerprintMetaInfo(280, 480, 0).getColorCriteria());
        // Halving the width would go under the floor, so 5000 is returned.
        assertEquals(5000, new FingerprintMetaInfo(70, 240, 0).getColorCriteria());
        // A zero width gives the base 11000, not the floor.
        assertEquals(11000, new FingerprintMetaInfo(0, 240, 0).getColorCriteria());
    }

    @Test
    public void validNeedsTallerThanWideAndEnoughDarkPixels() {
        // The comparison is inclusive: exactly the criteria passes, one fewer fails.
        assertTrue(new FingerprintMetaInfo(140, 240, 11000).isValid());
        assertFalse(new FingerprintMetaInfo(140, 240, 10999).isValid());
        // A square frame fails however many dark pixels it has.
        assertFalse(new FingerprintMetaInfo(240, 240, 50000).isValid());
    }

    /**
     * Black and gray pixels are counted, white and tinted ones are not, and alpha is ignored (a
     * transparent pixel is black); the extent runs from the nearest to the farthest black pixel.
     */
    @Test
    public void metaInfoCountsDarkPixelsAndMeasuresBlackExtent() {
        Bitmap frame = Bitmap.createBitmap(100, 200, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.WHITE);
        for (int y = 0; y < 150; y++) {
            for (int x = 0; x < 60; x++) {
                // Over rows 0–149, columns 0–19 are black, 20–39 mid gray, and 40–59 gray with
                // blue raised by one.
                frame.setPixel(x, y, x < 20 ? Color.BLACK : x < 40 ? Color.rgb(128, 128, 128) : Color.rgb(128, 128, 129));
            }
        }
        frame.setPixel(70, 180, Color.TRANSPARENT);
        // A light gray pixel outside the black area; it is counted but does not widen the extent.
        frame.setPixel(90, 10, Color.rgb(200, 200, 200));

        FingerprintMetaInfo meta = FingerprintCheckHelper.getMetaInfo(frame);

        // 20×150 black plus 20×150 gray make 6000, the transparent and light gray pixels add one
        // each, and the tinted columns add nothing.
        assertEquals(40 * 150 + 1 + 1, meta.getTotalBlack());
        // Black runs from x 0 to 70 and y 0 to 180, so the extent is the difference, 70 and 180,
        // not a pixel count.
        assertEquals(70, meta.getWidth());
        assertEquals(180, meta.getHeight());

        frame.eraseColor(Color.WHITE);
        for (int y = 50; y < 150; y++) {
            for (int x = 30; x < 50; x++) {
                frame.setPixel(x, y, Color.BLACK);
            }
        }
        meta = FingerprintCheckHelper.getMetaInfo(frame);
        // Black at x 30–49 and y 50–149 gives 49−30 = 19 and 149−50 = 99.
        assertEquals(19, meta.getWidth());
        assertEquals(99, meta.getHeight());
    }
}
