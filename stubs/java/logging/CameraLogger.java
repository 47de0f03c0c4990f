// Stand-in for logging.CameraLogger (a library internal merged into TrustHolder): log tags cut to the
// 23 characters android.util.Log accepts, and whether a level is logged for a tag.
package logging;

import android.util.Log;

public final class CameraLogger {

    private static final int MAX_TAG_LENGTH = 23;

    private CameraLogger() {
    }

    public static String truncateTag(String tag) {
        return tag.length() <= MAX_TAG_LENGTH ? tag : tag.substring(0, MAX_TAG_LENGTH);
    }

    public static String prepareTag(String tag) {
        return truncateTag("CameraX-" + tag);
    }

    public static boolean isLoggable(int level, String tag) {
        return Log.isLoggable(tag, level);
    }
}
