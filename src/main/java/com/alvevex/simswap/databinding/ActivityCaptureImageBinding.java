/*
 * Binds the activity_capture_image layout: a ConstraintLayout root holding back, shutter and
 * switch-camera buttons and a CameraX PreviewView. inflate creates the layout and passes it to
 * bind. bind requires all four children and throws a NullPointerException with the resource name
 * of the first one it cannot find.
 */
package com.alvevex.simswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;

import androidx.camera.view.PreviewView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvevex.simswap.R;

public final class ActivityCaptureImageBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final ImageButton backButton;

    public final ImageButton shutterButton;

    public final ImageButton switchCamera;

    /**
     * The CameraX PreviewView; required, so it is never null once bound.
     */
    public final PreviewView viewFinder;

    private ActivityCaptureImageBinding(ConstraintLayout rootView, ImageButton backButton,
            ImageButton shutterButton, ImageButton switchCamera, PreviewView viewFinder) {
        this.rootView = rootView;
        this.backButton = backButton;
        this.shutterButton = shutterButton;
        this.switchCamera = switchCamera;
        this.viewFinder = viewFinder;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityCaptureImageBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent and without attaching.
        return inflate(inflater, null, false);
    }

    public static ActivityCaptureImageBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // attachToParent is applied by hand after inflation, and a true flag with a null parent
        // throws.
        View root = inflater.inflate(R.layout.activity_capture_image, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityCaptureImageBinding bind(View rootView) {
        int id;
        // Lookups run in a fixed order: back, shutter, switch, preview. If several views are
        // absent, only the first one found missing is reported.
        missingId: {
            id = R.id.backButton;
            ImageButton backButton = ViewBindings.findChildViewById(rootView, R.id.backButton);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.shutterButton;
            ImageButton shutterButton = ViewBindings.findChildViewById(rootView, R.id.shutterButton);
            if (shutterButton == null) {
                break missingId;
            }

            id = R.id.switchCamera;
            ImageButton switchCamera = ViewBindings.findChildViewById(rootView, R.id.switchCamera);
            if (switchCamera == null) {
                break missingId;
            }

            id = R.id.viewFinder;
            PreviewView viewFinder = ViewBindings.findChildViewById(rootView, R.id.viewFinder);
            if (viewFinder == null) {
                break missingId;
            }

            // The cast requires the layout root to be a ConstraintLayout.
            return new ActivityCaptureImageBinding((ConstraintLayout) rootView, backButton, shutterButton,
                    switchCamera, viewFinder);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
