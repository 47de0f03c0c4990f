/*
 * Binds the SIM registration form, whose root is a ScrollView. bind runs sixteen lookups in a
 * fixed order and passes the views, in that same order, to the private constructor. Each lookup's
 * result is cast to its field's type, including the app's IccidEditText, PhoneNumberEditText and
 * SquareImageButton. A missing id ends binding with a NullPointerException naming the first absent
 * view. getRoot and getRootLayout both return the ScrollView.
 */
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
import androidx.viewbinding.ViewBindings;

import com.alvevex.simswap.R;
import com.alvevex.simswap.ui.IccidEditText;
import com.alvevex.simswap.ui.PhoneNumberEditText;
import com.alvevex.simswap.ui.SquareImageButton;

public final class ActivityRegistrationBinding {
    /**
     * findChildViewById is generic, so its cast to IccidEditText happens at the assignment in
     * bind. If the layout puts another view class under this id, bind throws ClassCastException,
     * not the missing-view error.
     */
    public final IccidEditText blankSimSerialEditText;
    public final SquareImageButton fingerPrintButton;
    /**
     * The four LinearLayout fields and the three TextView fields are bound because the layout
     * gives them ids. bind requires every one of them, so removing any of these ids from the
     * layout makes binding throw, whether or not a caller reads the field.
     */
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
     * This is the ScrollView passed to bind itself, not a view found beneath it.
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
        // Inflates without attaching, using viewGroup only for layout params, then attaches below
        // if asked.
        View root = layoutInflater.inflate(R.layout.activity_registration, viewGroup, false);
        // attachToParent true with a null viewGroup throws NullPointerException at addView.
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityRegistrationBinding bind(@NonNull View view) {
        String resourceName;
        // Sixteen lookups follow, each nested inside the previous success, with id reassigned
        // first. If blank_sim_serial_edit_text through owner_name_edit_text are all found and
        // photo_button is missing, the message names photo_button.
        int id = R.id.blank_sim_serial_edit_text;
        IccidEditText blankSimSerialEditText = ViewBindings.findChildViewById(view, id);
        if (blankSimSerialEditText != null) {
            id = R.id.finger_print_button;
            SquareImageButton fingerPrintButton = ViewBindings.findChildViewById(view, id);
            if (fingerPrintButton != null) {
                id = R.id.linearLayout10;
                LinearLayout linearLayout10 = ViewBindings.findChildViewById(view, id);
                if (linearLayout10 != null) {
                    id = R.id.linearLayout11;
                    LinearLayout linearLayout11 = ViewBindings.findChildViewById(view, id);
                    if (linearLayout11 != null) {
                        id = R.id.linearLayout3;
                        LinearLayout linearLayout3 = ViewBindings.findChildViewById(view, id);
                        if (linearLayout3 != null) {
                            id = R.id.linearLayout9;
                            LinearLayout linearLayout9 = ViewBindings.findChildViewById(view, id);
                            if (linearLayout9 != null) {
                                id = R.id.msisdn_edit_text;
                                // The inferred type makes this a PhoneNumberEditText cast, so the
                                // layout must use that class for msisdn_edit_text.
                                PhoneNumberEditText msisdnEditText = ViewBindings.findChildViewById(view, id);
                                if (msisdnEditText != null) {
                                    id = R.id.owner_name_edit_text;
                                    EditText ownerNameEditText = ViewBindings.findChildViewById(view, id);
                                    if (ownerNameEditText != null) {
                                        id = R.id.photo_button;
                                        SquareImageButton photoButton = ViewBindings.findChildViewById(view, id);
                                        if (photoButton != null) {
                                            id = R.id.scan_blank_sim_button;
                                            ImageButton scanBlankSimButton = ViewBindings.findChildViewById(view, id);
                                            if (scanBlankSimButton != null) {
                                                id = R.id.scan_mobile_button;
                                                ImageButton scanMobileButton = ViewBindings.findChildViewById(view, id);
                                                if (scanMobileButton != null) {
                                                    id = R.id.signature_button;
                                                    SquareImageButton signatureButton = ViewBindings.findChildViewById(view, id);
                                                    if (signatureButton != null) {
                                                        id = R.id.textView2;
                                                        TextView textView2 = ViewBindings.findChildViewById(view, id);
                                                        if (textView2 != null) {
                                                            id = R.id.textView3;
                                                            TextView textView3 = ViewBindings.findChildViewById(view, id);
                                                            if (textView3 != null) {
                                                                id = R.id.textView4;
                                                                TextView textView4 = ViewBindings.findChildViewById(view, id);
                                                                if (textView4 != null) {
                                                                    id = R.id.upload_document_button;
                                                                    SquareImageButton uploadDocumentButton = ViewBindings.findChildViewById(view, id);
                                                                    if (uploadDocumentButton != null) {
                                                                        // The root is cast to ScrollView only after all
                                                                        // sixteen children are found.
                                                                        return new ActivityRegistrationBinding((ScrollView) view, blankSimSerialEditText, fingerPrintButton, linearLayout10, linearLayout11, linearLayout3, linearLayout9, msisdnEditText, ownerNameEditText, photoButton, scanBlankSimButton, scanMobileButton, signatureButton, textView2, textView3, textView4, uploadDocumentButton);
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
        // Reached only after some lookup returned null. id holds that lookup's id, and
        // getResourceName supplies its package:type/entry form.
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Arguments are positional and match the call in bind. Many parameters share a type, for
     * example the four LinearLayouts or textView2 to textView4, so swapping two of them would
     * still compile but would bind the wrong views.
     */
    private ActivityRegistrationBinding(@NonNull ScrollView rootView, @NonNull IccidEditText blankSimSerialEditText, @NonNull SquareImageButton fingerPrintButton, @NonNull LinearLayout linearLayout10, @NonNull LinearLayout linearLayout11, @NonNull LinearLayout linearLayout3, @NonNull LinearLayout linearLayout9, @NonNull PhoneNumberEditText msisdnEditText, @NonNull EditText ownerNameEditText, @NonNull SquareImageButton photoButton, @NonNull ImageButton scanBlankSimButton, @NonNull ImageButton scanMobileButton, @NonNull SquareImageButton signatureButton, @NonNull TextView textView2, @NonNull TextView textView3, @NonNull TextView textView4, @NonNull SquareImageButton uploadDocumentButton) {
        this.rootView = rootView;
        this.blankSimSerialEditText = blankSimSerialEditText;
        this.fingerPrintButton = fingerPrintButton;
        this.linearLayout10 = linearLayout10;
        this.linearLayout11 = linearLayout11;
        this.linearLayout3 = linearLayout3;
        this.linearLayout9 = linearLayout9;
        this.msisdnEditText = msisdnEditText;
        this.ownerNameEditText = ownerNameEditText;
        this.photoButton = photoButton;
        this.scanBlankSimButton = scanBlankSimButton;
        this.scanMobileButton = scanMobileButton;
        this.signatureButton = signatureButton;
        this.textView2 = textView2;
        this.textView3 = textView3;
        this.textView4 = textView4;
        this.uploadDocumentButton = uploadDocumentButton;
    }
}
