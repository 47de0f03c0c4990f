// Stand-in for fontresources.FontFileResourceEntry (a library internal merged into TrustHolder): one
// font file of a font family resource.
package fontresources;

public final class FontFileResourceEntry {

    public final String fileName;
    public final int weight;
    public final boolean italic;
    public final int resourceId;

    public FontFileResourceEntry(String fileName, int weight, boolean italic, int resourceId) {
        this.fileName = fileName;
        this.weight = weight;
        this.italic = italic;
        this.resourceId = resourceId;
    }
}
