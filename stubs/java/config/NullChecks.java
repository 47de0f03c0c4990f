// Stand-in for config.NullChecks (a library internal merged into TrustHolder): a null reference
// throws NullPointerException, anything else is returned.
package config;

public final class NullChecks {

    private NullChecks() {
    }

    public static <T> T checkNotNull(T reference) {
        if (reference == null) {
            throw new NullPointerException();
        }
        return reference;
    }
}
