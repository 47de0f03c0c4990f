/*
 * Holds typed references to the views of the activity_asperis_fingerprint layout, a
 * ConstraintLayout root with six required children. inflate builds the layout and hands it to
 * bind. bind looks up each child by id and fails fast with a NullPointerException naming the first
 * id it cannot find. Callers use getRoot() as the content view and the public fields for direct
 * access.
 */
package com.alvevex.simswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvevex.simswap.R;

public final class ActivityAsperisFingerprintBinding implements ViewBinding {
    /**
     * The inflated layout root, returned by getRoot().
     */
    private final ConstraintLayout rootView;

    public final Button doneButton;

    public final ImageView fingerprintImagePreview;

    public final LinearLayout linearLayout4;

    public final TextView messageLabel;

    public final Button resetButton;

    public final Button scanButton;

    private ActivityAsperisFingerprintBinding(ConstraintLayout rootView, Button doneButton,
            ImageView fingerprintImagePreview, LinearLayout linearLayout4, TextView messageLabel,
            Button resetButton, Button scanButton) {
        this.rootView = rootView;
        this.doneButton = doneButton;
        this.fingerprintImagePreview = fingerprintImagePreview;
        this.linearLayout4 = linearLayout4;
        this.messageLabel = messageLabel;
        this.resetButton = resetButton;
        this.scanButton = scanButton;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static ActivityAsperisFingerprintBinding inflate(LayoutInflater inflater) {
        // Inflates with no parent, so the root's layout params are not resolved against any
        // container and nothing is attached.
        return inflate(inflater, null, false);
    }

    public static ActivityAsperisFingerprintBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params during inflation, and attaching is done
        // explicitly below. A true attachToParent with a null parent throws.
        View root = inflater.inflate(R.layout.activity_asperis_fingerprint, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityAsperisFingerprintBinding bind(View rootView) {
        // id tracks the view currently being looked up, so the code after the labeled block can
        // name the one that was missing.
        int id;
        // Each failed lookup breaks out of this block and reaches the throw, while a full pass
        // returns from inside.
        missingId: {
            id = R.id.done_button;
            Button doneButton = ViewBindings.findChildViewById(rootView, R.id.done_button);
            if (doneButton == null) {
                break missingId;
            }

            id = R.id.fingerprintImagePreview;
            ImageView fingerprintImagePreview = ViewBindings.findChildViewById(rootView, R.id.fingerprintImagePreview);
            if (fingerprintImagePreview == null) {
                break missingId;
            }

            id = R.id.linearLayout4;
            LinearLayout linearLayout4 = ViewBindings.findChildViewById(rootView, R.id.linearLayout4);
            if (linearLayout4 == null) {
                break missingId;
            }

            id = R.id.messageLabel;
            TextView messageLabel = ViewBindings.findChildViewById(rootView, R.id.messageLabel);
            if (messageLabel == null) {
                break missingId;
            }

            id = R.id.reset_button;
            Button resetButton = ViewBindings.findChildViewById(rootView, R.id.reset_button);
            if (resetButton == null) {
                break missingId;
            }

            id = R.id.scan_button;
            Button scanButton = ViewBindings.findChildViewById(rootView, R.id.scan_button);
            if (scanButton == null) {
                break missingId;
            }

            // The cast assumes the layout's root element is a ConstraintLayout; any other root
            // type throws ClassCastException.
            return new ActivityAsperisFingerprintBinding((ConstraintLayout) rootView, doneButton,
                    fingerprintImagePreview, linearLayout4, messageLabel, resetButton, scanButton);
        }
        // Example: if only scan_button is absent, id still holds R.id.scan_button, and the message
        // carries its full package:id/scan_button resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
