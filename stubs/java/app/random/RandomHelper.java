// Stand-in for RandomHelper, the helper object RandomFactory creates beside its provider (a
// library internal merged into app.random); RandomFactory only constructs it.
package app.random;

public class RandomHelper {

    public RandomHelper() {
    }
}
