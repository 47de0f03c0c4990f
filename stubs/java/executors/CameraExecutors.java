// Stand-in for executors.CameraExecutors (a library internal merged into TrustHolder): the executor of
// the main thread.
package executors;

import android.os.Handler;
import android.os.Looper;

import util.HandlerExecutor;

public final class CameraExecutors {

    private static HandlerExecutor mainThreadExecutor;

    private CameraExecutors() {
    }

    public static synchronized HandlerExecutor mainThreadExecutor() {
        if (mainThreadExecutor == null) {
            mainThreadExecutor = new HandlerExecutor(new Handler(Looper.getMainLooper()));
        }
        return mainThreadExecutor;
    }
}
