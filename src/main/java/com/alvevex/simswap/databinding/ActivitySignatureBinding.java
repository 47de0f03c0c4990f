/*
 * Binds the signature capture layout. It holds a SignaturePad from the gcacace signaturepad
 * library and three ImageTextView buttons: close, done and reset. bind casts the root LinearLayout
 * first, then looks up the four children in order, failing with NullPointerException on the first
 * one missing. The root is stored both as rootView and as activitySignature.
 */
package com.alvevex.simswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.alvevex.simswap.R;
import com.alvevex.simswap.ui.ImageTextView;
import com.github.gcacace.signaturepad.views.SignaturePad;

public final class ActivitySignatureBinding {
    public final LinearLayout activitySignature;
    public final ImageTextView closeButton;
    public final ImageTextView doneButton;
    public final ImageTextView resetButton;
    private final LinearLayout rootView;
    /**
     * This is a view class from an external library, so the layout must declare signature_pad with
     * that class, or the assignment in bind throws ClassCastException.
     */
    public final SignaturePad signaturePad;

    public LinearLayout getRootLayout() {
        return this.rootView;
    }

    public View getRoot() {
        return getRootLayout();
    }

    @NonNull
    public static ActivitySignatureBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivitySignatureBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflates without attaching, then adds the root to viewGroup only when attachToParent is
        // true, which requires viewGroup to be non-null.
        View root = layoutInflater.inflate(R.layout.activity_signature, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivitySignatureBinding bind(@NonNull View view) {
        String resourceName;
        // The cast comes before the lookups, so a root that is not a LinearLayout fails with
        // ClassCastException before any id is checked.
        LinearLayout activitySignature = (LinearLayout) view;
        // id follows each lookup. If close_button and done_button are found but reset_button is
        // not, the message names reset_button.
        int id = R.id.close_button;
        ImageTextView closeButton = ViewBindings.findChildViewById(view, id);
        if (closeButton != null) {
            id = R.id.done_button;
            ImageTextView doneButton = ViewBindings.findChildViewById(view, id);
            if (doneButton != null) {
                id = R.id.reset_button;
                ImageTextView resetButton = ViewBindings.findChildViewById(view, id);
                if (resetButton != null) {
                    id = R.id.signature_pad;
                    SignaturePad signaturePad = ViewBindings.findChildViewById(view, id);
                    if (signaturePad != null) {
                        // The same root object fills both rootView and activitySignature.
                        return new ActivitySignatureBinding(activitySignature, activitySignature, closeButton, doneButton, resetButton, signaturePad);
                    }
                }
            }
        }
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private ActivitySignatureBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout activitySignature, @NonNull ImageTextView closeButton, @NonNull ImageTextView doneButton, @NonNull ImageTextView resetButton, @NonNull SignaturePad signaturePad) {
        this.rootView = rootView;
        this.activitySignature = activitySignature;
        this.closeButton = closeButton;
        this.doneButton = doneButton;
        this.resetButton = resetButton;
        this.signaturePad = signaturePad;
    }
}
