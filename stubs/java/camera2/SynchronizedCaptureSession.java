// Stand-in for camera2.SynchronizedCaptureSession (a library internal merged into TrustHolder): a
// capture session that its repository tracks until it fails or closes.
package camera2;

import java.util.LinkedHashSet;
import java.util.Set;

public class SynchronizedCaptureSession {

    public final Repository repository;
    private boolean closed;

    public SynchronizedCaptureSession(Repository repository) {
        this.repository = repository;
        repository.creatingSessions.add(this);
    }

    public synchronized void finishClose() {
        closed = true;
    }

    public static final class Repository {

        private final Set<SynchronizedCaptureSession> creatingSessions = new LinkedHashSet<>();

        public synchronized void onConfigureFailed(SynchronizedCaptureSession session) {
            creatingSessions.remove(session);
        }
    }
}
