/*
 * Binds the activity_collect_contract layout, whose root is a ScrollView, to typed fields for its
 * buttons, text views, phone-number input and grouping layouts. inflate creates the layout and
 * passes it to bind. bind checks fifteen required views in a fixed order and throws a
 * NullPointerException naming the first one missing. Four views are looked up without a check, so
 * code using linearLayout6, linearLayout7, linearLayout8 or relativeLayout must test them for
 * null.
 */
package com.alvevex.simswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.alvevex.simswap.R;
import com.alvevex.simswap.ui.PhoneNumberEditText;
import com.alvevex.simswap.ui.SquareImageButton;

public final class ActivityCollectContractBinding implements ViewBinding {
    /**
     * Root of the layout, returned by getRoot().
     */
    private final ScrollView rootView;

    public final Button buttonCheck;

    public final LinearLayout docButtonWrapper;

    public final SquareImageButton fingerPrintButton;

    public final LinearLayout linearLayout;

    public final LinearLayout linearLayout5;

    /**
     * Null when the inflated layout has no such view, since bind does not require it; the same
     * holds for linearLayout7 and linearLayout8.
     */
    public final LinearLayout linearLayout6;

    public final LinearLayout linearLayout7;

    public final LinearLayout linearLayout8;

    /**
     * Custom PhoneNumberEditText input. It is required, so it is never null after bind.
     */
    public final PhoneNumberEditText msisdnEditText;

    public final SquareImageButton photoButton;

    /**
     * Typed as ConstraintLayout and may be null, because bind stores whatever the lookup returns
     * without checking it.
     */
    public final ConstraintLayout relativeLayout;

    public final ImageButton scanMobileButton;

    public final SquareImageButton signatureButton;

    public final TextView textView;

    public final TextView textView6;

    public final TextView textView7;

    public final TextView textView8;

    public final TextView textView9;

    public final SquareImageButton uploadDocumentButton;

    /**
     * Takes every view in field order. The four optional ones may arrive as null, and nothing here
     * checks any argument.
     */
    private ActivityCollectContractBinding(ScrollView rootView, Button buttonCheck,
            LinearLayout docButtonWrapper, SquareImageButton fingerPrintButton,
            LinearLayout linearLayout, LinearLayout linearLayout5, LinearLayout linearLayout6,
            LinearLayout linearLayout7, LinearLayout linearLayout8,
            PhoneNumberEditText msisdnEditText, SquareImageButton photoButton,
            ConstraintLayout relativeLayout, ImageButton scanMobileButton,
            SquareImageButton signatureButton, TextView textView, TextView textView6,
            TextView textView7, TextView textView8, TextView textView9,
            SquareImageButton uploadDocumentButton) {
        this.rootView = rootView;
        this.buttonCheck = buttonCheck;
        this.docButtonWrapper = docButtonWrapper;
        this.fingerPrintButton = fingerPrintButton;
        this.linearLayout = linearLayout;
        this.linearLayout5 = linearLayout5;
        this.linearLayout6 = linearLayout6;
        this.linearLayout7 = linearLayout7;
        this.linearLayout8 = linearLayout8;
        this.msisdnEditText = msisdnEditText;
        this.photoButton = photoButton;
        this.relativeLayout = relativeLayout;
        this.scanMobileButton = scanMobileButton;
        this.signatureButton = signatureButton;
        this.textView = textView;
        this.textView6 = textView6;
        this.textView7 = textView7;
        this.textView8 = textView8;
        this.textView9 = textView9;
        this.uploadDocumentButton = uploadDocumentButton;
    }

    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    public static ActivityCollectContractBinding inflate(LayoutInflater inflater) {
        // Inflates detached, with no parent to supply layout params.
        return inflate(inflater, null, false);
    }

    public static ActivityCollectContractBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Parent only provides layout params during inflation. The explicit addView below needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_collect_contract, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static ActivityCollectContractBinding bind(View rootView) {
        // id holds the required view currently being looked up, so the throw below can report
        // which one is absent.
        int id;
        // Any required lookup that fails breaks out of this block to the throw; only a full pass
        // reaches the return inside.
        missingId: {
            id = R.id.buttonCheck;
            Button buttonCheck = ViewBindings.findChildViewById(rootView, R.id.buttonCheck);
            if (buttonCheck == null) {
                break missingId;
            }

            id = R.id.docButtonWrapper;
            LinearLayout docButtonWrapper = ViewBindings.findChildViewById(rootView, R.id.docButtonWrapper);
            if (docButtonWrapper == null) {
                break missingId;
            }

            id = R.id.finger_print_button;
            SquareImageButton fingerPrintButton = ViewBindings.findChildViewById(rootView, R.id.finger_print_button);
            if (fingerPrintButton == null) {
                break missingId;
            }

            id = R.id.linearLayout;
            LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, R.id.linearLayout);
            if (linearLayout == null) {
                break missingId;
            }

            id = R.id.linearLayout5;
            LinearLayout linearLayout5 = ViewBindings.findChildViewById(rootView, R.id.linearLayout5);
            if (linearLayout5 == null) {
                break missingId;
            }

            // optional views, may be null
            LinearLayout linearLayout6 = ViewBindings.findChildViewById(rootView, R.id.linearLayout6);
            LinearLayout linearLayout7 = ViewBindings.findChildViewById(rootView, R.id.linearLayout7);
            LinearLayout linearLayout8 = ViewBindings.findChildViewById(rootView, R.id.linearLayout8);

            // id must be reassigned here because the optional lookups above left it at
            // linearLayout5. Without this, a missing msisdn_edit_text would be reported under the
            // wrong name.
            id = R.id.msisdn_edit_text;
            PhoneNumberEditText msisdnEditText = ViewBindings.findChildViewById(rootView, R.id.msisdn_edit_text);
            if (msisdnEditText == null) {
                break missingId;
            }

            id = R.id.photo_button;
            SquareImageButton photoButton = ViewBindings.findChildViewById(rootView, R.id.photo_button);
            if (photoButton == null) {
                break missingId;
            }

            // optional view, may be null
            ConstraintLayout relativeLayout = ViewBindings.findChildViewById(rootView, R.id.relativeLayout);

            // The optional relativeLayout lookup did not touch id, so it is set again before this
            // required check.
            id = R.id.scan_mobile_button;
            ImageButton scanMobileButton = ViewBindings.findChildViewById(rootView, R.id.scan_mobile_button);
            if (scanMobileButton == null) {
                break missingId;
            }

            id = R.id.signature_button;
            SquareImageButton signatureButton = ViewBindings.findChildViewById(rootView, R.id.signature_button);
            if (signatureButton == null) {
                break missingId;
            }

            // The text views follow the same pattern. For example, if textView7 is missing,
            // textView and textView6 were already found, and id names textView7 in the error.
            id = R.id.textView;
            TextView textView = ViewBindings.findChildViewById(rootView, R.id.textView);
            if (textView == null) {
                break missingId;
            }

            id = R.id.textView6;
            TextView textView6 = ViewBindings.findChildViewById(rootView, R.id.textView6);
            if (textView6 == null) {
                break missingId;
            }

            id = R.id.textView7;
            TextView textView7 = ViewBindings.findChildViewById(rootView, R.id.textView7);
            if (textView7 == null) {
                break missingId;
            }

            id = R.id.textView8;
            TextView textView8 = ViewBindings.findChildViewById(rootView, R.id.textView8);
            if (textView8 == null) {
                break missingId;
            }

            id = R.id.textView9;
            TextView textView9 = ViewBindings.findChildViewById(rootView, R.id.textView9);
            if (textView9 == null) {
                break missingId;
            }

            // Last required check; reaching the return means all fifteen checked views exist.
            id = R.id.upload_document_button;
            SquareImageButton uploadDocumentButton = ViewBindings.findChildViewById(rootView, R.id.upload_document_button);
            if (uploadDocumentButton == null) {
                break missingId;
            }

            // The cast requires a ScrollView root. Arguments follow the constructor's order, which
            // is alphabetical by field. Several share a type, so a swapped argument would compile
            // and bind the wrong view without any error.
            return new ActivityCollectContractBinding((ScrollView) rootView, buttonCheck, docButtonWrapper,
                    fingerPrintButton, linearLayout, linearLayout5, linearLayout6, linearLayout7, linearLayout8,
                    msisdnEditText, photoButton, relativeLayout, scanMobileButton, signatureButton, textView,
                    textView6, textView7, textView8, textView9, uploadDocumentButton);
        }
        // getResourceName turns the stored id into its package:type/entry form for the message; a
        // missing photo_button, for example, is reported by that entry.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
