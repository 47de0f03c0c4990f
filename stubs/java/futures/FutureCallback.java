// Stand-in for futures.FutureCallback (a library internal merged into TrustHolder): told how a future
// ended.
package futures;

public interface FutureCallback {

    void onSuccess(Object result);

    void onFailure(Throwable error);
}
