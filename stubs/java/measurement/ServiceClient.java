// Stand-in for measurement.ServiceClient (a library internal merged into TrustHolder): a client of a
// Play services service, with its broker, the handler that delivers broker results and a count of
// disconnects that tells stale results apart.
package measurement;

import android.content.Context;
import android.os.Handler;

import gmsclient.ServiceBroker;
import gmscommon.Feature;

import java.util.concurrent.atomic.AtomicInteger;

public class ServiceClient {

    public static final Feature[] FEATURES = new Feature[0];

    public final Context context;
    public final Handler handler;
    public final int serviceId;
    public final Object brokerLock = new Object();
    public final AtomicInteger disconnectCount = new AtomicInteger();
    public ServiceBroker serviceBroker;
    public ConnectionFailedListener failedListener;

    public ServiceClient(Context context, Handler handler, int serviceId) {
        this.context = context;
        this.handler = handler;
        this.serviceId = serviceId;
    }
}
