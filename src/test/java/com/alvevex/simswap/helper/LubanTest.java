/*
 * Runs Luban's builder on generated bitmaps and reads back only the saved file's dimensions and
 * length. Each picture is a noisy 40-pixel checkerboard seeded by its width, so every run
 * compresses the same pixels.
 */
package com.alvevex.simswap.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Random;

/**
 * Luban's limits: a picture is scaled to fit the largest width and height with its sides' ratio
 * kept, and its quality lowered until the file is within the largest size; one within every limit
 * is saved as it is.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LubanTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void largePictureIsScaledAndCompressedIntoLimits() {
        File saved = new File(Luban.builder(context, picture(3000, 1000)).setMaxSize(100)
                .setMaxWidth(1024).setMaxHeight(1024).compress());
        BitmapFactory.Options bounds = bounds(saved);
        // Fitting 3000×1000 into width 1024 keeps the 3:1 ratio: 1000 × 1024 / 3000 = 341.33,
        // truncated to 341.
        assertEquals(1024, bounds.outWidth);
        assertEquals(341, bounds.outHeight);
        // Integer division, so any file under 101 KiB passes.
        assertTrue(saved.length() / 1024 <= 100);
    }

    @Test
    public void pictureWithinLimitsIsSavedAsItIs() {
        File saved = new File(Luban.builder(context, picture(300, 200)).setMaxSize(500)
                .setMaxWidth(1024).setMaxHeight(1024).compress());
        BitmapFactory.Options bounds = bounds(saved);
        assertEquals(300, bounds.outWidth);
        assertEquals(200, bounds.outHeight);
    }

    @Test
    public void pictureWithinTheSidesKeepsTheCallersBitmap() {
        Bitmap source = picture(300, 200);
        // A 1 KB limit sends the picture down the quality-lowering path even though its sides
        // already fit, and the caller's bitmap must survive that.
        Luban.builder(context, source).setMaxSize(1).setMaxWidth(1024).setMaxHeight(1024).compress();
        assertFalse(source.isRecycled());
    }

    private static Bitmap picture(int width, int height) {
        // Seeded with the width, so a given size always yields the same pixels.
        Random random = new Random(width);
        int[] pixels = new int[width * height];
        for (int i = 0; i < pixels.length; i++) {
            // i % width / 40 and i / width / 40 are the column and row of the 40-pixel block, and
            // their parity picks a dark or light base.
            int base = (i % width / 40 + i / width / 40) % 2 == 0 ? 60 : 190;
            // Red and green move in opposite directions with the base, and every channel gets
            // random noise.
            pixels[i] = Color.rgb(base + random.nextInt(50), 250 - base - random.nextInt(50), random.nextInt(60));
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }

    private static BitmapFactory.Options bounds(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // Only the header is read, so no pixels are decoded, and outWidth and outHeight hold the
        // stored size.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), bounds);
        return bounds;
    }
}
