// Stand-in for the sensor surface of the fingerprint scanners, shared by the Java scanner stand-ins
// (the Futronic USB scanner com.garvilia.UsbDeviceDataExchangeImpl and the BioMini scanner
// com.norlezo.BioMiniAndroid; stubs/native/next_user_lib_jni.c does the same in C for the NEXT
// sensor). A scanner is plugged in while the setting SIMSWAP_FINGERPRINT_IMAGE names a file (a
// system property of that name wins over the environment variable, so tests can set it), and each
// frame it takes is the grayscale PGM picture in that file (P5 or P2, 0 is black), read afresh and
// scaled to the sensor's size. Finger presence and quality follow from the ridge texture in it.
package standin;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FingerprintFrame {
    public static final String SETTING = "SIMSWAP_FINGERPRINT_IMAGE";

    /** Side of the square blocks in which ridge texture is looked for. */
    private static final int BLOCK = 8;
    /** A block shows ridges when its gray levels spread this much (standard deviation). */
    private static final int RIDGE_DEVIATION = 16;
    /** A finger is on the sensor when this share (percent) of the blocks shows ridges. */
    private static final int PRESENCE_COVERAGE = 10;
    /** The score is full (100) when this share (percent) of the blocks shows ridges. */
    private static final int FULL_COVERAGE = 50;

    private FingerprintFrame() {
    }

    /** The frame file's path, or null while no scanner is plugged in. */
    public static String path() {
        String path = System.getProperty(SETTING);
        if (path == null) {
            path = System.getenv(SETTING);
        }
        return path == null || path.isEmpty() ? null : path;
    }

    public static boolean isPlugged() {
        return path() != null;
    }

    /**
     * Takes one frame of width x height gray bytes, row by row, scaled from the file's picture
     * (nearest pixel). Throws when no scanner is plugged in or the file is no PGM picture.
     */
    public static byte[] take(int width, int height) throws IOException {
        String path = path();
        if (path == null) {
            throw new IOException("No fingerprint scanner is plugged in");
        }
        try (InputStream in = new BufferedInputStream(new FileInputStream(path))) {
            String magic = token(in);
            boolean plain = magic.equals("P2");
            if (!plain && !magic.equals("P5")) {
                throw new IOException(path + " is not a PGM picture");
            }
            int srcWidth = Integer.parseInt(token(in));
            int srcHeight = Integer.parseInt(token(in));
            int maxValue = Integer.parseInt(token(in));
            if (srcWidth <= 0 || srcHeight <= 0 || srcWidth > 1 << 14 || srcHeight > 1 << 14 || maxValue <= 0
                    || maxValue > 65535) {
                throw new IOException(path + " has a bad PGM header");
            }
            int[] source = new int[srcWidth * srcHeight];
            for (int i = 0; i < source.length; i++) {
                int value = plain ? Integer.parseInt(token(in))
                        : maxValue < 256 ? next(in) : next(in) << 8 | next(in);
                source[i] = Math.min(value, maxValue) * 255 / maxValue;
            }
            byte[] frame = new byte[width * height];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    frame[y * width + x] = (byte) source[(y * srcHeight / height) * srcWidth + x * srcWidth / width];
                }
            }
            return frame;
        } catch (NumberFormatException e) {
            throw new IOException(path + " has a bad PGM value", e);
        }
    }

    /** The share (percent) of the frame's 8 x 8 blocks whose gray levels show ridge texture. */
    public static int ridgeCoverage(byte[] frame, int width, int height) {
        int blocks = 0;
        int ridged = 0;
        for (int top = 0; top + BLOCK <= height; top += BLOCK) {
            for (int left = 0; left + BLOCK <= width; left += BLOCK) {
                long sum = 0;
                long squares = 0;
                for (int y = top; y < top + BLOCK; y++) {
                    for (int x = left; x < left + BLOCK; x++) {
                        int value = frame[y * width + x] & 0xFF;
                        sum += value;
                        squares += value * value;
                    }
                }
                int n = BLOCK * BLOCK;
                long variance = (squares * n - sum * sum) / ((long) n * n);
                blocks++;
                if (variance >= RIDGE_DEVIATION * RIDGE_DEVIATION) {
                    ridged++;
                }
            }
        }
        return blocks == 0 ? 0 : ridged * 100 / blocks;
    }

    public static boolean isFingerPresent(byte[] frame, int width, int height) {
        return ridgeCoverage(frame, width, height) >= PRESENCE_COVERAGE;
    }

    /** 0 to 100: how much of the sensor the finger's ridges cover, full from FULL_COVERAGE on. */
    public static int score(byte[] frame, int width, int height) {
        return Math.min(100, ridgeCoverage(frame, width, height) * 100 / FULL_COVERAGE);
    }

    /** The next header or plain-raster token, skipping white space and # comments. */
    private static String token(InputStream in) throws IOException {
        StringBuilder token = new StringBuilder();
        int c = next(in);
        while (true) {
            if (c == '#') {
                while (c != '\n' && c != '\r') {
                    c = next(in);
                }
            } else if (Character.isWhitespace(c)) {
                if (token.length() > 0) {
                    return token.toString();
                }
            } else {
                token.append((char) c);
            }
            c = in.read();
            if (c == -1) {
                if (token.length() > 0) {
                    return token.toString();
                }
                throw new IOException("The PGM picture ends early");
            }
        }
    }

    private static int next(InputStream in) throws IOException {
        int c = in.read();
        if (c == -1) {
            throw new IOException("The PGM picture ends early");
        }
        return c;
    }
}
