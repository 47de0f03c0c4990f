// Stand-in for futureadapter.Resolver (a library internal merged into TrustHolder): attaches the
// completer of a future and returns a description of it.
package futureadapter;

public interface Resolver {

    Object attachCompleter(Completer completer);
}
