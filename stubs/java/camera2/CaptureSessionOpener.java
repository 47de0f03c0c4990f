// Stand-in for camera2.CaptureSessionOpener (a library internal merged into TrustHolder): opens a
// capture session until it is stopped.
package camera2;

public class CaptureSessionOpener {

    private boolean stopped;

    public synchronized boolean stop() {
        boolean wasRunning = !stopped;
        stopped = true;
        return wasRunning;
    }
}
