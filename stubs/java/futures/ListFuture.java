// Stand-in for futures.ListFuture (a library internal merged into TrustHolder): a future whose
// completer is attached once.
package futures;

import futureadapter.Completer;

public class ListFuture {

    public Completer resultNotifier;
}
