// Stand-in for storage.ImplStorage, the per-thread store RandomHolder reads (a library internal):
// each thread gets its own value on first get(). The kind names what is stored; RandomHolder's
// kind 7 is a java.util.Random.
package storage;

import java.util.Random;

public class ImplStorage extends ThreadLocal<Object> {

    private final int kind;

    public ImplStorage(int kind) {
        this.kind = kind;
    }

    @Override
    protected Object initialValue() {
        if (kind == 7) {
            return new Random();
        }
        return null;
    }
}
