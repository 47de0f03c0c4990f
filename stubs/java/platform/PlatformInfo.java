// Stand-in for platform.PlatformInfo, the platform facts RandomFactory reads (a library internal):
// apiLevel is android.os.Build.VERSION.SDK_INT, or null when not running on Android.
package platform;

public final class PlatformInfo {

    public static final Integer apiLevel = readApiLevel();

    private PlatformInfo() {
    }

    private static Integer readApiLevel() {
        try {
            return Class.forName("android.os.Build$VERSION").getField("SDK_INT").getInt(null);
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }
}
