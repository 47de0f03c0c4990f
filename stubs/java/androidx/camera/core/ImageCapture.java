// Stand-in for androidx.camera.core.ImageCapture (CameraX, not served): the still-capture use case,
// here only its callback type and the error codes the stand-in controller reports.
package androidx.camera.core;

public final class ImageCapture {
    public static final int ERROR_FILE_IO = 1;
    public static final int ERROR_CAMERA_CLOSED = 3;
    public static final int ERROR_INVALID_CAMERA = 4;

    private ImageCapture() {
    }

    /** Receives the captured picture in memory, or the reason there is none. */
    public abstract static class OnImageCapturedCallback {
        public void onCaptureSuccess(ImageProxy image) {
        }

        public void onError(ImageCaptureException exception) {
        }
    }
}
