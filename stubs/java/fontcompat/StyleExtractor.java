// Stand-in for fontcompat.StyleExtractor (a library internal merged into TrustHolder): reads the weight
// and slant of a font candidate.
package fontcompat;

public interface StyleExtractor {

    int getWeight(Object font);

    boolean isItalic(Object font);
}
