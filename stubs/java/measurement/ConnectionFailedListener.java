// Stand-in for measurement.ConnectionFailedListener (a library internal merged into TrustHolder): told
// when a service connection fails.
package measurement;

import gmscommon.ConnectionResult;

public interface ConnectionFailedListener {

    void onConnectionFailed(ConnectionResult result);
}
