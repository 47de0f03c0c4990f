// Stand-in for RandomProvider, the platform random source that RandomFactory picks (a library
// internal merged into app.random): each provider hands out the java.util.Random to use.
package app.random;

import java.util.Random;

public abstract class RandomProvider {

    public abstract Random getRandom();
}
