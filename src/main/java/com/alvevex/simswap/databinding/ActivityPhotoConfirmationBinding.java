/*
 * Binds the photo confirmation layout. inflate creates the LinearLayout tree, and bind finds the
 * OK button, the picture image and the retake button, throwing NullPointerException that names the
 * first one missing. Callers reach the root through getRoot or getRootLayout.
 */
package com.alvevex.simswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.alvevex.simswap.R;

public final class ActivityPhotoConfirmationBinding {
    public final Button okButton;
    public final ImageView pictureImageView;
    public final Button retakeButton;
    private final LinearLayout rootView;

    public LinearLayout getRootLayout() {
        return this.rootView;
    }

    public View getRoot() {
        return getRootLayout();
    }

    @NonNull
    public static ActivityPhotoConfirmationBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityPhotoConfirmationBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // The parent, if given, only supplies layout params here. Attaching happens explicitly
        // below.
        View root = layoutInflater.inflate(R.layout.activity_photo_confirmation, viewGroup, false);
        if (attachToParent) {
            // When attachToParent is true, viewGroup must be non-null, or this call throws
            // NullPointerException.
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityPhotoConfirmationBinding bind(@NonNull View view) {
        String resourceName;
        // Lookups run okButton, then pictureImageView, then retakeButton. If the first two are
        // found and retakeButton is not, id still holds retakeButton's id, and the message reports
        // that name.
        int id = R.id.okButton;
        Button okButton = ViewBindings.findChildViewById(view, id);
        if (okButton != null) {
            id = R.id.pictureImageView;
            ImageView pictureImageView = ViewBindings.findChildViewById(view, id);
            if (pictureImageView != null) {
                id = R.id.retakeButton;
                Button retakeButton = ViewBindings.findChildViewById(view, id);
                if (retakeButton != null) {
                    // The root is cast to LinearLayout only after all three children are found, so
                    // a missing child is reported before a wrong root type.
                    return new ActivityPhotoConfirmationBinding((LinearLayout) view, okButton, pictureImageView, retakeButton);
                }
            }
        }
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private ActivityPhotoConfirmationBinding(@NonNull LinearLayout rootView, @NonNull Button okButton, @NonNull ImageView pictureImageView, @NonNull Button retakeButton) {
        this.rootView = rootView;
        this.okButton = okButton;
        this.pictureImageView = pictureImageView;
        this.retakeButton = retakeButton;
    }
}
