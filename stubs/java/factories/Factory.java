// Stand-in for factories.Factory (a library internal merged into TrustHolder): makes a value.
package factories;

public interface Factory {

    Object get();
}
