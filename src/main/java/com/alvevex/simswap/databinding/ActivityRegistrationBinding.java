package com.alvevex.simswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvevex.simswap.R;
import com.alvevex.simswap.ui.IccidEditText;
import com.alvevex.simswap.ui.PhoneNumberEditText;
import com.alvevex.simswap.ui.SquareImageButton;

import j3.ViewFinder;

/**
 * Typed references to the views of R.layout.activity_registration, rooted at a ScrollView. Every
 * field is non-null once built.
 */
public final class ActivityRegistrationBinding {
    public final IccidEditText blankSimSerialEditText;
    public final SquareImageButton fingerPrintButton;
    public final LinearLayout linearLayout10;
    public final LinearLayout linearLayout11;
    public final LinearLayout linearLayout3;
    public final LinearLayout linearLayout9;
    public final PhoneNumberEditText msisdnEditText;
    public final EditText ownerNameEditText;
    public final SquareImageButton photoButton;
    public final ImageButton scanBlankSimButton;
    public final ImageButton scanMobileButton;
    public final SquareImageButton signatureButton;
    public final TextView textView2;
    public final TextView textView3;
    public final TextView textView4;
    public final SquareImageButton uploadDocumentButton;
    /**
     * The root is a ScrollView, so getRootLayout() is typed ScrollView rather than a LinearLayout.
     */
    private final ScrollView rootView;

    public ScrollView getRootLayout() {
        return this.rootView;
    }

    public View getRoot() {
        return getRootLayout();
    }

    @NonNull
    public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityRegistrationBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Inflation is always detached; addView happens only when attachToParent is true, and
        // throws NullPointerException if viewGroup is null.
        View inflate = layoutInflater.inflate(R.layout.activity_registration, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ActivityRegistrationBinding bind(@NonNull View view) {
        String resourceName;
        // Sixteen lookups run in this fixed order, and id is updated before each one. The
        // exception therefore names only the first missing view, even when several are absent.
        int id = R.id.blank_sim_serial_edit_text;
        IccidEditText iccidEditText = (IccidEditText) ViewFinder.findChildView(view, id);
        if (iccidEditText != null) {
            id = R.id.finger_print_button;
            SquareImageButton squareImageButton = (SquareImageButton) ViewFinder.findChildView(view, id);
            if (squareImageButton != null) {
                id = R.id.linearLayout10;
                LinearLayout linearLayout = (LinearLayout) ViewFinder.findChildView(view, id);
                if (linearLayout != null) {
                    id = R.id.linearLayout11;
                    LinearLayout linearLayout2 = (LinearLayout) ViewFinder.findChildView(view, id);
                    if (linearLayout2 != null) {
                        id = R.id.linearLayout3;
                        LinearLayout linearLayout3 = (LinearLayout) ViewFinder.findChildView(view, id);
                        if (linearLayout3 != null) {
                            id = R.id.linearLayout9;
                            LinearLayout linearLayout4 = (LinearLayout) ViewFinder.findChildView(view, id);
                            if (linearLayout4 != null) {
                                id = R.id.msisdn_edit_text;
                                PhoneNumberEditText phoneNumberEditText = (PhoneNumberEditText) ViewFinder.findChildView(view, id);
                                if (phoneNumberEditText != null) {
                                    id = R.id.owner_name_edit_text;
                                    EditText editText = (EditText) ViewFinder.findChildView(view, id);
                                    if (editText != null) {
                                        id = R.id.photo_button;
                                        SquareImageButton squareImageButton2 = (SquareImageButton) ViewFinder.findChildView(view, id);
                                        if (squareImageButton2 != null) {
                                            id = R.id.scan_blank_sim_button;
                                            ImageButton imageButton = (ImageButton) ViewFinder.findChildView(view, id);
                                            if (imageButton != null) {
                                                id = R.id.scan_mobile_button;
                                                ImageButton imageButton2 = (ImageButton) ViewFinder.findChildView(view, id);
                                                if (imageButton2 != null) {
                                                    id = R.id.signature_button;
                                                    SquareImageButton squareImageButton3 = (SquareImageButton) ViewFinder.findChildView(view, id);
                                                    if (squareImageButton3 != null) {
                                                        id = R.id.textView2;
                                                        TextView textView = (TextView) ViewFinder.findChildView(view, id);
                                                        if (textView != null) {
                                                            id = R.id.textView3;
                                                            TextView textView2 = (TextView) ViewFinder.findChildView(view, id);
                                                            if (textView2 != null) {
                                                                id = R.id.textView4;
                                                                TextView textView3 = (TextView) ViewFinder.findChildView(view, id);
                                                                if (textView3 != null) {
                                                                    id = R.id.upload_document_button;
                                                                    SquareImageButton squareImageButton4 = (SquareImageButton) ViewFinder.findChildView(view, id);
                                                                    if (squareImageButton4 != null) {
                                                                        // Argument order must match the constructor
                                                                        // parameters exactly. Several share a type (four
                                                                        // SquareImageButtons, four LinearLayouts, three
                                                                        // TextViews, two ImageButtons), so a swap still
                                                                        // compiles but binds the wrong view. The ScrollView
                                                                        // cast runs only after every child is found.
                                                                        return new ActivityRegistrationBinding((ScrollView) view, iccidEditText, squareImageButton, linearLayout, linearLayout2, linearLayout3, linearLayout4, phoneNumberEditText, editText, squareImageButton2, imageButton, imageButton2, squareImageButton3, textView, textView2, textView3, squareImageButton4);
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Only reached when a lookup returned null; id is that view.
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Parameter names do not match field names: linearLayout4 fills linearLayout9, and textView,
     * textView2, textView3 fill textView2, textView3, textView4. Go by position, not name.
     */
    private ActivityRegistrationBinding(@NonNull ScrollView scrollView, @NonNull IccidEditText iccidEditText, @NonNull SquareImageButton squareImageButton, @NonNull LinearLayout linearLayout, @NonNull LinearLayout linearLayout2, @NonNull LinearLayout linearLayout3, @NonNull LinearLayout linearLayout4, @NonNull PhoneNumberEditText phoneNumberEditText, @NonNull EditText editText, @NonNull SquareImageButton squareImageButton2, @NonNull ImageButton imageButton, @NonNull ImageButton imageButton2, @NonNull SquareImageButton squareImageButton3, @NonNull TextView textView, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull SquareImageButton squareImageButton4) {
        this.rootView = scrollView;
        this.blankSimSerialEditText = iccidEditText;
        this.fingerPrintButton = squareImageButton;
        this.linearLayout10 = linearLayout;
        this.linearLayout11 = linearLayout2;
        this.linearLayout3 = linearLayout3;
        this.linearLayout9 = linearLayout4;
        this.msisdnEditText = phoneNumberEditText;
        this.ownerNameEditText = editText;
        this.photoButton = squareImageButton2;
        this.scanBlankSimButton = imageButton;
        this.scanMobileButton = imageButton2;
        this.signatureButton = squareImageButton3;
        this.textView2 = textView;
        this.textView3 = textView2;
        this.textView4 = textView3;
        this.uploadDocumentButton = squareImageButton4;
    }
}
