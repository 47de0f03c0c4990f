/*
 * Binds the password reset layout, whose root is a RelativeLayout. It exposes three EditText
 * fields for the current, new and confirmed passwords, plus a reset Button. bind checks the four
 * ids in order and throws NullPointerException naming the first one missing. getRoot and
 * getRootLayout return the same root.
 */
package com.alvevex.simswap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import com.alvevex.simswap.R;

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
        // The parent only supplies layout params during inflation. Attaching is done explicitly
        // after.
        View root = layoutInflater.inflate(R.layout.activity_reset_password, viewGroup, false);
        // Requires a non-null viewGroup when attachToParent is true, or addView throws.
        if (attachToParent) {
            viewGroup.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityResetPasswordBinding bind(@NonNull View view) {
        String resourceName;
        // The lookup order decides which id the error names when several are missing. Only the
        // first missing id in this order is reported.
        int id = R.id.confirm_password_edit_text;
        EditText confirmPasswordEditText = ViewBindings.findChildViewById(view, id);
        if (confirmPasswordEditText != null) {
            id = R.id.current_password_edit_text;
            EditText currentPasswordEditText = ViewBindings.findChildViewById(view, id);
            if (currentPasswordEditText != null) {
                id = R.id.new_password_edit_text;
                EditText newPasswordEditText = ViewBindings.findChildViewById(view, id);
                if (newPasswordEditText != null) {
                    // R.id.reset_button is one shared id constant. Here it must resolve to a
                    // Button, while the signature and fingerprint bindings read the same id as an
                    // ImageTextView, because each search is limited to its own root.
                    id = R.id.reset_button;
                    Button resetButton = ViewBindings.findChildViewById(view, id);
                    if (resetButton != null) {
                        // The root is cast to RelativeLayout only after all four children are
                        // found.
                        return new ActivityResetPasswordBinding((RelativeLayout) view, confirmPasswordEditText, currentPasswordEditText, newPasswordEditText, resetButton);
                    }
                }
            }
        }
        resourceName = view.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(resourceName));
    }

    /**
     * The three EditText parameters share a type, so their order must match the call in bind. A
     * swap would still compile but would mix up the fields.
     */
    private ActivityResetPasswordBinding(@NonNull RelativeLayout rootView, @NonNull EditText confirmPasswordEditText, @NonNull EditText currentPasswordEditText, @NonNull EditText newPasswordEditText, @NonNull Button resetButton) {
        this.rootView = rootView;
        this.confirmPasswordEditText = confirmPasswordEditText;
        this.currentPasswordEditText = currentPasswordEditText;
        this.newPasswordEditText = newPasswordEditText;
        this.resetButton = resetButton;
    }
}
