package com.alvevex.simswap;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Waits for work on OkHttp's threads to reach the main looper, and reads what the carrier API
 * server stand-in writes to its folder.
 */
public final class TestSupport {

    public static final File CARRIER_DIR = new File(System.getProperty("carrier.dir", "target/carrier"));

    private TestSupport() {
    }

    public static void await(BooleanSupplier condition) {
        awaitServer();
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            // Advancing the clock also runs what Picasso's dispatcher thread delays.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not met in time");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static void awaitServer() {
        long end = System.currentTimeMillis() + 120000;
        while (!new File(CARRIER_DIR, "ready").exists()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("carrier server stand-in did not start");
            }
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath())).trim();
    }
}
