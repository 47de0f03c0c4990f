// Stand-in for measurement.SessionComponent (a library internal merged into TrustHolder): the session
// part of measurement, which runs on its worker thread once its root is set.
package measurement;

import android.os.Looper;

public class SessionComponent {

    public final Object root;

    public SessionComponent(MeasurementRoot root) {
        this.root = root;
    }

    public void checkOnWorkerThread() {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Call expected from worker thread");
        }
    }

    public void checkInitialized() {
        if (root == null) {
            throw new IllegalStateException("Not initialized");
        }
    }
}
