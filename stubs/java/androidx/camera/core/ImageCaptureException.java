// Stand-in for androidx.camera.core.ImageCaptureException (CameraX, not served): why a capture
// failed, with one of ImageCapture's ERROR_ codes.
package androidx.camera.core;

public class ImageCaptureException extends Exception {
    private final int imageCaptureError;

    public ImageCaptureException(int imageCaptureError, String message, Throwable cause) {
        super(message, cause);
        this.imageCaptureError = imageCaptureError;
    }

    public int getImageCaptureError() {
        return imageCaptureError;
    }
}
