// Stand-in for core.ErrorListener (a library internal merged into TrustHolder): told when a session
// config reports an error.
package core;

public interface ErrorListener {

    void onError(SessionConfig sessionConfig, int error);
}
