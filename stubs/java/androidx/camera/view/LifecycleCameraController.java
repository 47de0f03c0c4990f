// Stand-in for androidx.camera.view.LifecycleCameraController (CameraX, not served): binds the
// stand-in camera (standin.CameraPicture, the picture SIMSWAP_CAMERA_IMAGE names) to a lifecycle,
// feeds the PreviewView given to it, and delivers a still capture as a JPEG ImageProxy.
package androidx.camera.view;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.graphics.ImageFormat;
import android.media.Image;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.core.ImageCaptureException;
import androidx.camera.core.ImageProxy;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

import standin.CameraPicture;

public class LifecycleCameraController {
    public static final int IMAGE_CAPTURE = 1;

    private final Context context;
    private CameraSelector cameraSelector = CameraSelector.DEFAULT_BACK_CAMERA;
    private int enabledUseCases = IMAGE_CAPTURE;
    private LifecycleOwner lifecycleOwner;
    private PreviewView previewView;

    // Unbinds when the bound lifecycle ends, as the camera is closed with its screen.
    private final LifecycleEventObserver lifecycleObserver = (source, event) -> {
        if (event == Lifecycle.Event.ON_DESTROY) {
            unbind();
        }
    };

    public LifecycleCameraController(Context context) {
        this.context = context;
    }

    public void setEnabledUseCases(int enabledUseCases) {
        this.enabledUseCases = enabledUseCases;
    }

    public CameraSelector getCameraSelector() {
        return cameraSelector;
    }

    public void setCameraSelector(CameraSelector cameraSelector) {
        this.cameraSelector = cameraSelector;
        showPreview();
    }

    /** Every lens is there exactly when the stand-in camera has a picture. */
    public boolean hasCamera(CameraSelector cameraSelector) {
        return CameraPicture.isPresent();
    }

    public void bindToLifecycle(LifecycleOwner lifecycleOwner) {
        unbind();
        this.lifecycleOwner = lifecycleOwner;
        lifecycleOwner.getLifecycle().addObserver(lifecycleObserver);
        showPreview();
    }

    public void unbind() {
        if (lifecycleOwner != null) {
            lifecycleOwner.getLifecycle().removeObserver(lifecycleObserver);
            lifecycleOwner = null;
        }
        showPreview();
    }

    /** Called by PreviewView.setController. */
    void attachPreviewView(PreviewView previewView) {
        this.previewView = previewView;
        showPreview();
    }

    void detachPreviewView(PreviewView previewView) {
        if (this.previewView == previewView) {
            this.previewView = null;
        }
    }

    private void showPreview() {
        if (previewView != null) {
            previewView.showFrame(lifecycleOwner != null ? CameraPicture.frame() : null);
        }
    }

    /**
     * Takes the current picture and hands it to callback on executor: a JPEG ImageProxy, or an
     * error when the controller is not bound with image capture enabled or there is no picture.
     */
    public void takePicture(Executor executor, ImageCapture.OnImageCapturedCallback callback) {
        final boolean bound = lifecycleOwner != null && (enabledUseCases & IMAGE_CAPTURE) != 0;
        executor.execute(() -> {
            if (!bound) {
                callback.onError(new ImageCaptureException(ImageCapture.ERROR_CAMERA_CLOSED,
                        "Camera is not bound for image capture", null));
                return;
            }
            byte[] jpeg;
            try {
                jpeg = CameraPicture.jpeg();
            } catch (Exception e) {
                callback.onError(new ImageCaptureException(ImageCapture.ERROR_FILE_IO,
                        "Cannot read the camera picture", e));
                return;
            }
            if (jpeg == null) {
                callback.onError(new ImageCaptureException(ImageCapture.ERROR_INVALID_CAMERA,
                        "No camera picture (" + CameraPicture.SETTING + ")", null));
                return;
            }
            callback.onCaptureSuccess(new JpegImageProxy(jpeg));
        });
    }

    /** A captured JPEG, one plane holding the whole encoded file. */
    private static final class JpegImageProxy implements ImageProxy {
        private final JpegImage image;

        JpegImageProxy(byte[] jpeg) {
            image = new JpegImage(jpeg);
        }

        @Override
        public Image getImage() {
            return image.closed ? null : image;
        }

        @Override
        public void close() {
            image.close();
        }
    }

    private static final class JpegImage extends Image {
        private final Plane[] planes;
        private final int width;
        private final int height;
        private final long timestamp = System.nanoTime();
        boolean closed;

        JpegImage(byte[] jpeg) {
            final ByteBuffer buffer = ByteBuffer.wrap(jpeg);
            planes = new Plane[] {new Plane() {
                @Override
                public int getRowStride() {
                    return 0;
                }

                @Override
                public int getPixelStride() {
                    return 0;
                }

                @Override
                public ByteBuffer getBuffer() {
                    return buffer;
                }
            }};
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length, bounds);
            width = bounds.outWidth;
            height = bounds.outHeight;
        }

        @Override
        public int getFormat() {
            return ImageFormat.JPEG;
        }

        @Override
        public int getWidth() {
            return width;
        }

        @Override
        public int getHeight() {
            return height;
        }

        @Override
        public long getTimestamp() {
            return timestamp;
        }

        // Abstract in the platform's Image though hidden from apps; a still capture has no
        // transform and the default scaling mode.
        public int getTransform() {
            return 0;
        }

        public int getScalingMode() {
            return 0;
        }

        @Override
        public Plane[] getPlanes() {
            return planes;
        }

        @Override
        public void close() {
            closed = true;
        }
    }
}
