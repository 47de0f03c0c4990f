// Stand-in for camera2.CameraTask (a library internal merged into TrustHolder): the task that tells an
// error listener that a session config's surface needs a reset.
package camera2;

import core.ErrorListener;
import core.SessionConfig;

public final class CameraTask implements Runnable {

    // the error a closed surface reports
    public static final int SESSION_ERROR_SURFACE_NEEDS_RESET = 0;

    private final ErrorListener listener;
    private final SessionConfig sessionConfig;

    public CameraTask(int kind, ErrorListener listener, SessionConfig sessionConfig) {
        this.listener = listener;
        this.sessionConfig = sessionConfig;
    }

    @Override
    public void run() {
        listener.onError(sessionConfig, SESSION_ERROR_SURFACE_NEEDS_RESET);
    }
}
