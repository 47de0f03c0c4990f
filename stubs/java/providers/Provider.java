// Stand-in for providers.Provider (a library internal merged into TrustHolder): supplies a value.
package providers;

public interface Provider {

    Object get();
}
