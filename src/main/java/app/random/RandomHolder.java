/*
 * Supplies a Random from an ImplStorage. The stored object is passed to
 * NullChecks.checkExpressionNotNull and then cast to Random on each call.
 */
package app.random;

import java.util.Random;

import checks.NullChecks;
import storage.ImplStorage;

public final class RandomHolder extends RandomProvider {

    public final ImplStorage randomStore = new ImplStorage(7);

    @Override
    public final Random getRandom() {
        Object random = this.randomStore.get();
        NullChecks.checkExpressionNotNull("implStorage.get()", random);
        return (Random) random;
    }
}
