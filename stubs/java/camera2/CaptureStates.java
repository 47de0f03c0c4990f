// Stand-in for camera2.CaptureStates (a library internal merged into TrustHolder): capture session
// states are kept as the ints 1 to 8 (UNINITIALIZED, INITIALIZED, GET_SURFACE, OPENING, OPENED, CLOSED,
// RELEASING, RELEASED), and ordinal gives their position from 0.
package camera2;

public final class CaptureStates {

    public static final int RELEASED = 8;

    private CaptureStates() {
    }

    public static int ordinal(int state) {
        if (state < 1 || state > RELEASED) {
            throw new IllegalArgumentException("Unknown capture session state " + state);
        }
        return state - 1;
    }
}
