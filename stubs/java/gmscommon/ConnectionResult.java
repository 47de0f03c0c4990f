// Stand-in for gmscommon.ConnectionResult (a library internal merged into TrustHolder): the status of a
// connection to a Play services service; 0 is success.
package gmscommon;

public final class ConnectionResult {

    public final int statusCode;

    public ConnectionResult(int statusCode) {
        this.statusCode = statusCode;
    }
}
