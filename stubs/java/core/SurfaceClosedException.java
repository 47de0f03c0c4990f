// Stand-in for core.SurfaceClosedException (a library internal merged into TrustHolder): a session
// failed because one of its surfaces was closed.
package core;

public final class SurfaceClosedException extends Exception {

    public final DeferrableSurface deferrableSurface;

    public SurfaceClosedException(String message, DeferrableSurface deferrableSurface) {
        super(message);
        this.deferrableSurface = deferrableSurface;
    }
}
