/*
 * Produces the binary 320 by 480 PGM images a fingerprint scanner reads. It selects one by setting
 * the SIMSWAP_FINGERPRINT_IMAGE system property to the image's absolute path. A pixel function
 * maps x and y to a grey level. write streams those levels row by row into a ".part" file, then
 * moves it over the target, so a test can swap the frame while a scan is running.
 */
package com.alvevex.simswap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.function.IntBinaryOperator;

/**
 * Writes the grayscale PGM frames that the fingerprint scanner stand-ins serve, and plugs a
 * scanner in by pointing the setting SIMSWAP_FINGERPRINT_IMAGE at one (null unplugs it).
 */
public final class FingerprintFrames {
    public static final String SETTING = "SIMSWAP_FINGERPRINT_IMAGE";
    public static final int WIDTH = 320;
    public static final int HEIGHT = 480;

    /** Ridges over the whole frame, black to light: a finger covering the sensor (full score). */
    public static final IntBinaryOperator RIDGES = (x, y) -> Math.max(0, ridge(x, y, 120, 127));
    /** Nothing on the sensor. */
    public static final IntBinaryOperator BLANK = (x, y) -> 255;

    private FingerprintFrames() {
    }

    /** A sinusoidal ridge pattern around level with the given swing (diagonal stripes, 10 px apart). */
    public static int ridge(int x, int y, int level, int swing) {
        // Using x + y gives diagonal stripes, and dividing by 10 gives one full period every 10
        // steps of x + y.
        return level + (int) Math.round(swing * Math.sin((x + y) * 2 * Math.PI / 10));
    }

    /** Writes the frame beside file and moves it in whole, so a scanner never reads half a frame. */
    public static File write(File file, IntBinaryOperator pixel) throws IOException {
        File part = new File(file.getPath() + ".part");
        try (OutputStream out = new FileOutputStream(part)) {
            // The P5 header holds the width, the height and a maximum grey of 255; one byte per
            // pixel follows, top row first.
            out.write(("P5\n" + WIDTH + " " + HEIGHT + "\n255\n").getBytes(StandardCharsets.US_ASCII));
            for (int y = 0; y < HEIGHT; y++) {
                for (int x = 0; x < WIDTH; x++) {
                    // OutputStream.write keeps only the low eight bits, so pixel functions must
                    // return values from 0 to 255 themselves.
                    out.write(pixel.applyAsInt(x, y));
                }
            }
        }
        // ATOMIC_MOVE makes the rename fail with an exception, rather than fall back to copying,
        // where the file system cannot do it atomically.
        Files.move(part.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
        return file;
    }

    /** Plugs the scanner in serving that frame file, or unplugs it with null. */
    public static void plug(File frame) {
        if (frame == null) {
            System.clearProperty(SETTING);
        } else {
            System.setProperty(SETTING, frame.getAbsolutePath());
        }
    }

    /** Writes the frame into a new file in folder and plugs the scanner in serving it. */
    public static File plug(File folder, String name, IntBinaryOperator pixel) throws IOException {
        File frame = write(new File(folder, name + ".pgm"), pixel);
        plug(frame);
        return frame;
    }
}
