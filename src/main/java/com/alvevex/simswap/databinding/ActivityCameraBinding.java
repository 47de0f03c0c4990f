/*
 * Binds the activity_camera layout: a RelativeLayout root plus a shutter button and a surface
 * view, both required. inflate creates the layout and delegates to bind. bind throws a
 * NullPointerException naming the first missing id.
 */
package com.alvevex.simswap.databinding;

import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvevex.simswap.R;

public final class ActivityCameraBinding implements ViewBinding {
    private final RelativeLayout rootView;

    /**
     * The same object as rootView, exposed under the id that the root element itself carries.
     */
    public final RelativeLayout activityCamera;

    public final ImageButton shutterButton;

    public final SurfaceView surfaceview;

    private ActivityCameraBinding(RelativeLayout rootView, RelativeLayout activityCamera,
            ImageButton shutterButton, SurfaceView surfaceview) {
        this.rootView = rootView;
        this.activityCamera = activityCamera;
        this.shutterButton = shutterButton;
        this.surfaceview = surfaceview;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ActivityCameraBinding inflate(LayoutInflater inflater) {
        // Inflates detached, with no parent to supply layout params.
        return inflate(inflater, null, false);
    }

    public static ActivityCameraBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Parent supplies layout params only. Attaching is done by hand below and needs a non-null
        // parent.
        View root = inflater.inflate(R.layout.activity_camera, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityCameraBinding bind(View rootView) {
        int id;
        missingId: {
            // The root is cast before any lookup, so a non-RelativeLayout root fails with
            // ClassCastException before any missing-view check runs.
            RelativeLayout activityCamera = (RelativeLayout) rootView;
            id = R.id.shutter_button;
            ImageButton shutterButton = ViewBindings.findChildViewById(rootView, R.id.shutter_button);
            if (shutterButton == null) {
                break missingId;
            }

            id = R.id.surfaceview;
            SurfaceView surfaceview = ViewBindings.findChildViewById(rootView, R.id.surfaceview);
            if (surfaceview == null) {
                break missingId;
            }

            // rootView and activityCamera receive the same reference, so getRoot() and
            // activityCamera always match.
            return new ActivityCameraBinding(activityCamera, activityCamera, shutterButton, surfaceview);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
