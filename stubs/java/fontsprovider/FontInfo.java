// Stand-in for fontsprovider.FontInfo (a library internal merged into TrustHolder): a font from a font
// provider, with its content Uri, weight and slant.
package fontsprovider;

import android.net.Uri;

public final class FontInfo {

    public final Uri uri;
    public final int weight;
    public final boolean italic;

    public FontInfo(Uri uri, int weight, boolean italic) {
        this.uri = uri;
        this.weight = weight;
        this.italic = italic;
    }
}
