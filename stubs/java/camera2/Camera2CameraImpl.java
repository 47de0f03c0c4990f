// Stand-in for camera2.Camera2CameraImpl (a library internal merged into TrustHolder): a camera with
// its id, its state and the session configs of the use cases attached to it.
package camera2;

import android.util.Log;

import config.StateError;
import core.SessionConfig;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

public class Camera2CameraImpl {

    public final CameraInfo cameraInfo;
    public final UseCaseAttachState useCaseAttachState = new UseCaseAttachState();
    public int state;
    public StateError stateError;

    public Camera2CameraImpl(String cameraId) {
        cameraInfo = new CameraInfo(cameraId);
    }

    public void setState(int state, StateError error, boolean notifyImmediately) {
        this.state = state;
        this.stateError = error;
    }

    public void debugLog(String message) {
        Log.d("Camera2CameraImpl", "{" + cameraInfo.cameraId + "} " + message);
    }

    public static final class CameraInfo {

        public final String cameraId;

        public CameraInfo(String cameraId) {
            this.cameraId = cameraId;
        }
    }

    public static final class UseCaseAttachState {

        private final List<SessionConfig> attached = new ArrayList<>();

        public Collection<SessionConfig> getAttachedSessionConfigs() {
            return Collections.unmodifiableList(new ArrayList<>(attached));
        }
    }
}
