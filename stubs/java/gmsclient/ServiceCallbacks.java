// Stand-in for gmsclient.ServiceCallbacks (a library internal merged into TrustHolder): where the broker
// answers a client, tagged with the client's disconnect count at the time of the request.
package gmsclient;

import measurement.ServiceClient;

public final class ServiceCallbacks {

    public final ServiceClient client;
    public final int disconnectCount;

    public ServiceCallbacks(ServiceClient client, int disconnectCount) {
        this.client = client;
        this.disconnectCount = disconnectCount;
    }
}
