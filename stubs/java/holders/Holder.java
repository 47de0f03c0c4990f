// Stand-in for holders.Holder (a library internal merged into TrustHolder): holds one value for its
// kind. As a StyleExtractor it reads the weight and slant of font file entries.
package holders;

import fontcompat.StyleExtractor;
import fontresources.FontFileResourceEntry;

public final class Holder implements StyleExtractor {

    public final Object value;

    public Holder(int kind, Object value) {
        this.value = value;
    }

    @Override
    public int getWeight(Object font) {
        return ((FontFileResourceEntry) font).weight;
    }

    @Override
    public boolean isItalic(Object font) {
        return ((FontFileResourceEntry) font).italic;
    }
}
