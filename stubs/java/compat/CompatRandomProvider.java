// Stand-in for compat.CompatRandomProvider, the random source RandomFactory uses below API 34 (a
// library internal): it hands out the calling thread's ThreadLocalRandom.
package compat;

import java.util.Random;
import java.util.concurrent.ThreadLocalRandom;

import app.random.RandomProvider;

public class CompatRandomProvider extends RandomProvider {

    @Override
    public Random getRandom() {
        return ThreadLocalRandom.current();
    }
}
