/*
 * Holds one process-wide SessionMonitor in a static final field; the private constructor prevents
 * instances of the holder.
 */
package shared;

import session.SessionMonitor;

/**
 * State shared by every screen for the life of the process.
 */
public final class SharedState {
    /** The one login-session monitor; the fingerprint screen starts and stops it. */
    public static final SessionMonitor sessionMonitor = new SessionMonitor();

    private SharedState() {
    }
}
