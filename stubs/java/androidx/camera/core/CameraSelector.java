// Stand-in for androidx.camera.core.CameraSelector (CameraX, not served): picks the front or the
// back lens. Both lenses of the stand-in camera see the same picture (standin.CameraPicture).
package androidx.camera.core;

/**
 * Only two fixed selectors here; CameraX also builds them with CameraSelector.Builder.
 */
public final class CameraSelector {
    public static final CameraSelector DEFAULT_BACK_CAMERA = new CameraSelector("back");
    public static final CameraSelector DEFAULT_FRONT_CAMERA = new CameraSelector("front");

    private final String lens;

    private CameraSelector(String lens) {
        this.lens = lens;
    }

    @Override
    public String toString() {
        return "CameraSelector(" + lens + ")";
    }
}
