// Stand-in for camera2.CaptureSession (a library internal merged into TrustHolder): a capture session
// with its lock, its state (see CaptureStates) and the holder of its opener.
package camera2;

public class CaptureSession {

    public final Object sessionLock = new Object();
    public final OpenerHolder openerHolder = new OpenerHolder();
    public int state = 1;

    public void finishClose() {
        synchronized (sessionLock) {
            state = CaptureStates.RELEASED;
        }
    }

    public static final class OpenerHolder {

        public Object opener = new CaptureSessionOpener();
    }
}
