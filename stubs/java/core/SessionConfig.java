// Stand-in for core.SessionConfig (a library internal merged into TrustHolder): the surfaces of a
// capture session and the listeners of its errors.
package core;

import java.util.List;

public final class SessionConfig {

    public final List errorListeners;
    private final List surfaces;

    public SessionConfig(List surfaces, List errorListeners) {
        this.surfaces = surfaces;
        this.errorListeners = errorListeners;
    }

    public List getSurfaces() {
        return surfaces;
    }
}
