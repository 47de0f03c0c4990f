// Stand-in for collection.ArrayMap, another name of androidx.collection.ArrayMap used by TrustHolder
// (a library internal); it is the real ArrayMap.
package collection;

public class ArrayMap<K, V> extends androidx.collection.ArrayMap<K, V> {

    public ArrayMap(int capacity) {
        super(capacity);
    }
}
