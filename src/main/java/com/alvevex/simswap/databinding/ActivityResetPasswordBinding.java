package com.alvevex.simswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alvevex.simswap.R;

import j3.ViewFinder;

/**
 * Typed references to the views of R.layout.activity_reset_password, rooted at a RelativeLayout.
 * All fields are non-null once built.
 */
public final class ActivityResetPasswordBinding {
    public final EditText confirmPasswordEditText;
    public final EditText currentPasswordEditText;
    public final EditText newPasswordEditText;
    public final Button resetButton;
    private final RelativeLayout rootView;

    public RelativeLayout getRootLayout() {
        return this.rootView;
    }

    public View getRoot() {
        return getRootLayout();
    }

    @NonNull
    public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, null, false);
    }

    @NonNull
    public static ActivityResetPasswordBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean attachToParent) {
        // Always inflated detached. A null viewGroup with attachToParent true throws at addView.
        View inflate = layoutInflater.inflate(R.layout.activity_reset_password, viewGroup, false);
        if (attachToParent) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }

    @NonNull
    public static ActivityResetPasswordBinding bind(@NonNull View view) {
        String resourceName;
        // On failure, id names the first view not found, in the order confirm, current, new,
        // reset.
        int id = R.id.confirm_password_edit_text;
        EditText editText = (EditText) ViewFinder.findChildView(view, id);
        if (editText != null) {
            id = R.id.current_password_edit_text;
            EditText editText2 = (EditText) ViewFinder.findChildView(view, id);
            if (editText2 != null) {
                id = R.id.new_password_edit_text;
                EditText editText3 = (EditText) ViewFinder.findChildView(view, id);
                if (editText3 != null) {
                    id = R.id.reset_button;
                    Button button = (Button) ViewFinder.findChildView(view, id);
                    if (button != null) {
                        // The three EditTexts share a type, so their order here alone decides
                        // which field gets which box. Swapping them compiles and binds silently
                        // wrong.
                        return new ActivityResetPasswordBinding((RelativeLayout) view, editText, editText2, editText3, button);
                    }
                }
            }
        }
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * Positional mapping: editText is confirm, editText2 is current, editText3 is new.
     */
    private ActivityResetPasswordBinding(@NonNull RelativeLayout relativeLayout, @NonNull EditText editText, @NonNull EditText editText2, @NonNull EditText editText3, @NonNull Button button) {
        this.rootView = relativeLayout;
        this.confirmPasswordEditText = editText;
        this.currentPasswordEditText = editText2;
        this.newPasswordEditText = editText3;
        this.resetButton = button;
    }
}
