/*
 * Binds the activity_confirmation layout: a RelativeLayout root with an SMS code input, a confirm
 * button and a label, all three required. inflate creates the layout and delegates to bind. bind
 * throws a NullPointerException naming the first missing id.
 */
package com.alvevex.simswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvevex.simswap.R;

public final class ActivityConfirmationBinding implements ViewBinding {
    private final RelativeLayout rootView;

    /**
     * Input for the code; required by bind, so it is never null once bound.
     */
    public final EditText smsCode;

    public final Button smsConfirm;

    public final TextView smsLabel;

    private ActivityConfirmationBinding(RelativeLayout rootView, EditText smsCode,
            Button smsConfirm, TextView smsLabel) {
        this.rootView = rootView;
        this.smsCode = smsCode;
        this.smsConfirm = smsConfirm;
        this.smsLabel = smsLabel;
    }

    @Override
    public RelativeLayout getRoot() {
        return rootView;
    }

    public static ActivityConfirmationBinding inflate(LayoutInflater inflater) {
        // No parent is given, so the root's layout params are not generated for any container.
        return inflate(inflater, null, false);
    }

    public static ActivityConfirmationBinding inflate(LayoutInflater inflater, ViewGroup parent,
            boolean attachToParent) {
        // Attachment is done explicitly after inflation and requires a non-null parent.
        View root = inflater.inflate(R.layout.activity_confirmation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityConfirmationBinding bind(View rootView) {
        int id;
        // Lookups run code, confirm, label in that order. Any failure breaks to the throw, and
        // success returns from within.
        missingId: {
            id = R.id.sms_code;
            EditText smsCode = ViewBindings.findChildViewById(rootView, R.id.sms_code);
            if (smsCode == null) {
                break missingId;
            }

            id = R.id.sms_confirm;
            Button smsConfirm = ViewBindings.findChildViewById(rootView, R.id.sms_confirm);
            if (smsConfirm == null) {
                break missingId;
            }

            id = R.id.sms_label;
            TextView smsLabel = ViewBindings.findChildViewById(rootView, R.id.sms_label);
            if (smsLabel == null) {
                break missingId;
            }

            // The cast requires the layout's root element to be a RelativeLayout.
            return new ActivityConfirmationBinding((RelativeLayout) rootView, smsCode, smsConfirm, smsLabel);
        }
        // id still names the view whose lookup failed, and its resource name goes into the
        // exception message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
