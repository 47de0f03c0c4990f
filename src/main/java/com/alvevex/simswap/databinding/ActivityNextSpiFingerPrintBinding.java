/*
 * Wraps the fingerprint screen's layout in typed fields. inflate builds the view tree and passes
 * its root to bind. bind looks up each required child by id and hands the root and the found views
 * to the private constructor. The root LinearLayout is stored twice, as rootView (behind getRoot
 * and getRootLayout) and as activityFingerPrintMain, so both refer to one object. If any child is
 * missing, binding stops with a NullPointerException naming that id, so every instance holds only
 * non-null views.
 */
package com.alvevex.simswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.alvevex.simswap.R;
import com.alvevex.simswap.ui.ImageTextView;

public final class ActivityNextSpiFingerPrintBinding {
    public final LinearLayout activityFingerPrintMain;
    public final ImageTextView closeButton;
    public final TextView deviceLog;
    public final ImageTextView doneButton;
    public final TextView fingerValueField;
    public final ImageView imageViewFinger;
    public final ImageTextView resetButton;
    /**
     * Private so that callers reach the root through getRootLayout (typed as LinearLayout) or
     * getRoot (typed as View).
     */
    private final LinearLayout rootView;
    public final TextView textError;
    public final TextView txtMessage;

    public LinearLayout getRootLayout() {
        return this.rootView;
    }

    /**
     * Returns the same object as getRootLayout, typed only as View, which is what APIs such as
     * Activity.setContentView take.
     */
    public View getRoot() {
        return getRootLayout();
    }

    @NonNull
    public static ActivityNextSpiFingerPrintBinding inflate(@NonNull LayoutInflater layoutInflater) {
        // With no parent, the inflated root gets no layout params derived from a parent.
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityNextSpiFingerPrintBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflates with attachToRoot false even when attaching is wanted, then adds the view
        // itself. A non-null viewGroup is still used to build the root's layout params. If
        // attachToParent is true, viewGroup must be non-null, or addView throws
        // NullPointerException.
        View root = layoutInflater.inflate(R.layout.activity_next_spi_finger_print, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityNextSpiFingerPrintBinding bind(@NonNull View view) {
        String resourceName;
        // The cast runs before any lookup, so a root of another type fails with ClassCastException
        // rather than the missing-view message.
        LinearLayout activityFingerPrintMain = (LinearLayout) view;
        // id is reassigned before each lookup, so after a failed lookup it names the first missing
        // view. For example, if close_button and device_log are found but done_button is not, the
        // exception carries done_button's resource name.
        int id = R.id.close_button;
        ImageTextView closeButton = ViewBindings.findChildViewById(view, id);
        if (closeButton != null) {
            id = R.id.device_log;
            TextView deviceLog = ViewBindings.findChildViewById(view, id);
            if (deviceLog != null) {
                id = R.id.done_button;
                ImageTextView doneButton = ViewBindings.findChildViewById(view, id);
                if (doneButton != null) {
                    id = R.id.fingerValue_field;
                    TextView fingerValueField = ViewBindings.findChildViewById(view, id);
                    if (fingerValueField != null) {
                        id = R.id.imageViewFinger;
                        ImageView imageViewFinger = ViewBindings.findChildViewById(view, id);
                        if (imageViewFinger != null) {
                            id = R.id.reset_button;
                            ImageTextView resetButton = ViewBindings.findChildViewById(view, id);
                            if (resetButton != null) {
                                id = R.id.textError;
                                TextView textError = ViewBindings.findChildViewById(view, id);
                                if (textError != null) {
                                    id = R.id.txtMessage;
                                    TextView txtMessage = ViewBindings.findChildViewById(view, id);
                                    if (txtMessage != null) {
                                        return new ActivityNextSpiFingerPrintBinding(activityFingerPrintMain, activityFingerPrintMain, closeButton, deviceLog, doneButton, fingerValueField, imageViewFinger, resetButton, textError, txtMessage);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null. getResourceName turns the numeric id into its
        // full package:type/entry name for the message.
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * bind passes the same root object for both rootView and activityFingerPrintMain.
     */
    private ActivityNextSpiFingerPrintBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout activityFingerPrintMain, @NonNull ImageTextView closeButton, @NonNull TextView deviceLog, @NonNull ImageTextView doneButton, @NonNull TextView fingerValueField, @NonNull ImageView imageViewFinger, @NonNull ImageTextView resetButton, @NonNull TextView textError, @NonNull TextView txtMessage) {
        this.rootView = rootView;
        this.activityFingerPrintMain = activityFingerPrintMain;
        this.closeButton = closeButton;
        this.deviceLog = deviceLog;
        this.doneButton = doneButton;
        this.fingerValueField = fingerValueField;
        this.imageViewFinger = imageViewFinger;
        this.resetButton = resetButton;
        this.textError = textError;
        this.txtMessage = txtMessage;
    }
}
