// Stand-in for fontresources.FontFamilyFilesResourceEntry (a library internal merged into
// TrustHolder): the font files of a font family resource.
package fontresources;

public final class FontFamilyFilesResourceEntry {

    public final FontFileResourceEntry[] entries;

    public FontFamilyFilesResourceEntry(FontFileResourceEntry[] entries) {
        this.entries = entries;
    }
}
