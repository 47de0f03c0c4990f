// Stand-in for fontcompat.TypefaceSupport (a library internal merged into TrustHolder): the typeface
// implementation in use (TrustHolder's kind 14, which keeps the typeface bookkeeping), the cache of
// typefaces made from resources, and the cache key of a resource.
package fontcompat;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.util.LruCache;

import app.network.TrustHolder;

public final class TypefaceSupport {

    public static final TrustHolder impl = new TrustHolder(14);
    public static final LruCache<String, Typeface> cache = new LruCache<>(16);

    private TypefaceSupport() {
    }

    public static String createResourceUid(Resources resources, int id, int style) {
        return resources.getResourcePackageName(id) + "-" + id + "-" + style;
    }
}
