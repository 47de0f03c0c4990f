/*
 * Chooses the random-number provider once, when the class loads. It uses a compat provider when
 * the platform API level is known and below UPSIDE_DOWN_CAKE, and a RandomHolder otherwise.
 */
package app.random;

public abstract class RandomFactory {
    public static final RandomHelper helper = new RandomHelper();
    public static final RandomProvider provider;

    static {
        Integer apiLevel = platform.PlatformInfo.apiLevel;
        boolean useCompat = true;
        if (apiLevel == null || apiLevel.intValue() >= android.os.Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
            useCompat = false;
        }
        provider = useCompat ? new compat.CompatRandomProvider() : new RandomHolder();
    }
}
