package com.alvevex.simswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvevex.simswap.R;
import com.alvevex.simswap.ui.ImageTextView;

import j3.ViewFinder;

/**
 * Typed references to the views of R.layout.activity_next_spi_finger_print. Every field is
 * non-null once an instance exists, because bind() throws rather than return a partial binding.
 */
public final class ActivityNextSpiFingerPrintBinding {
    public final LinearLayout activityFingerPrintMain;
    public final ImageTextView closeButton;
    public final TextView deviceLog;
    public final ImageTextView doneButton;
    public final TextView fingerValueField;
    public final ImageView imageViewFinger;
    public final ImageTextView resetButton;
    private final LinearLayout rootView;
    public final TextView textError;
    public final TextView txtMessage;

    public LinearLayout getRootLayout() {
        return this.rootView;
    }

    /**
     * Returns the same object as getRootLayout(), typed as a plain View.
     */
    public View getRoot() {
        return getRootLayout();
    }

    /**
     * Inflates without a parent, so the root gets no parent layout params and is never attached.
     */
    @NonNull
    public static ActivityNextSpiFingerPrintBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityNextSpiFingerPrintBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        View inflate = layoutInflater.inflate(R.layout.activity_next_spi_finger_print, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ActivityNextSpiFingerPrintBinding bind(@NonNull View view) {
        String resourceName;
        // The cast runs before any lookup, so a root that is not a LinearLayout fails with
        // ClassCastException before a missing child could be reported.
        LinearLayout linearLayout = (LinearLayout) view;
        // id is reassigned before each lookup so that on failure it holds the first missing view
        // in this order. Views missing after it are not reported.
        int id = R.id.close_button;
        ImageTextView imageTextView = (ImageTextView) ViewFinder.findChildView(view, id);
        if (imageTextView != null) {
            id = R.id.device_log;
            TextView textView = (TextView) ViewFinder.findChildView(view, id);
            if (textView != null) {
                id = R.id.done_button;
                ImageTextView imageTextView2 = (ImageTextView) ViewFinder.findChildView(view, id);
                if (imageTextView2 != null) {
                    id = R.id.fingerValue_field;
                    TextView textView2 = (TextView) ViewFinder.findChildView(view, id);
                    if (textView2 != null) {
                        id = R.id.imageViewFinger;
                        ImageView imageView = (ImageView) ViewFinder.findChildView(view, id);
                        if (imageView != null) {
                            id = R.id.reset_button;
                            ImageTextView imageTextView3 = (ImageTextView) ViewFinder.findChildView(view, id);
                            if (imageTextView3 != null) {
                                id = R.id.textError;
                                TextView textView3 = (TextView) ViewFinder.findChildView(view, id);
                                if (textView3 != null) {
                                    id = R.id.txtMessage;
                                    TextView textView4 = (TextView) ViewFinder.findChildView(view, id);
                                    if (textView4 != null) {
                                        // The root is passed twice, so rootView and
                                        // activityFingerPrintMain refer to the same LinearLayout.
                                        return new ActivityNextSpiFingerPrintBinding(linearLayout, linearLayout, imageTextView, textView, imageTextView2, textView2, imageView, imageTextView3, textView3, textView4);
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached only when a lookup returned null; id is the view that was not found.
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    private ActivityNextSpiFingerPrintBinding(@NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2, @NonNull ImageTextView imageTextView, @NonNull TextView textView, @NonNull ImageTextView imageTextView2, @NonNull TextView textView2, @NonNull ImageView imageView, @NonNull ImageTextView imageTextView3, @NonNull TextView textView3, @NonNull TextView textView4) {
        this.rootView = linearLayout;
        this.activityFingerPrintMain = linearLayout2;
        this.closeButton = imageTextView;
        this.deviceLog = textView;
        this.doneButton = imageTextView2;
        this.fingerValueField = textView2;
        this.imageViewFinger = imageView;
        this.resetButton = imageTextView3;
        this.textError = textView3;
        this.txtMessage = textView4;
    }
}
