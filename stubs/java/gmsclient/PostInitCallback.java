// Stand-in for gmsclient.PostInitCallback (a library internal merged into TrustHolder): the result of a
// broker call that a client's handler delivers: status code, service binder and extras.
package gmsclient;

import android.os.Bundle;
import android.os.IBinder;

import measurement.ServiceClient;

public final class PostInitCallback {

    public final ServiceClient client;
    public final int statusCode;
    public final IBinder service;
    public final Bundle resolution;

    public PostInitCallback(ServiceClient client, int statusCode, IBinder service, Bundle resolution) {
        this.client = client;
        this.statusCode = statusCode;
        this.service = service;
        this.resolution = resolution;
    }
}
