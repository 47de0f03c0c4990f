// Stand-in for androidx.camera.view.PreviewView (CameraX, not served): the view a camera
// controller shows its preview in; here it shows the stand-in camera's picture while the
// controller is bound.
package androidx.camera.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class PreviewView extends FrameLayout {
    private final ImageView frameView;
    private LifecycleCameraController controller;

    public PreviewView(Context context) {
        this(context, null);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PreviewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // CameraX's PreviewView streams frames to a SurfaceView or TextureView; here an ImageView
        // shows one still bitmap.
        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(frameView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setController(LifecycleCameraController controller) {
        if (this.controller != null) {
            this.controller.detachPreviewView(this);
        }
        this.controller = controller;
        if (controller != null) {
            controller.attachPreviewView(this);
        } else {
            showFrame(null);
        }
    }

    /** Shows frame, or nothing when it is null. */
    void showFrame(Bitmap frame) {
        frameView.setImageBitmap(frame);
    }
}
