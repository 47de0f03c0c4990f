// Stand-in for gmsclient.ServiceBroker (a library internal merged into TrustHolder): the Play services
// broker that hands out services.
package gmsclient;

import android.os.RemoteException;

public interface ServiceBroker {

    void getService(ServiceCallbacks callbacks, GetServiceRequest request) throws RemoteException;
}
