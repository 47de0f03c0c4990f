// Stand-in for futureadapter.Completer (a library internal merged into TrustHolder): what sets a
// future's result; TrustHolder only attaches it.
package futureadapter;

public class Completer {
}
