/*
 * Text field that keeps a fixed phone number prefix in front of the user's input. The prefix is
 * read from the XML attribute, or from the hint_phone_number_prefix string when built without
 * attributes. A focus listener adds or clears it, a text watcher restores it after deletions and
 * moves the cursor past it, and onSelectionChanged pushes the cursor to the end. Selection menus
 * are suppressed so the prefix cannot be cut or pasted over.
 */
package com.alvevex.simswap.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.widget.AppCompatEditText;

import com.alvevex.simswap.R;

public class PhoneNumberEditText extends AppCompatEditText {
    private String mPhoneNumberPrefix;

    public PhoneNumberEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public PhoneNumberEditText(Context context) {
        super(context, null);
        initialize(null);
    }

    public PhoneNumberEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(attrs);
    }

    private void initialize(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.PhoneNumberEditText);
            // The prefix must be set in XML, since the length checks below need a non-null
            // prefix.
            this.mPhoneNumberPrefix = typedArray.getString(R.styleable.PhoneNumberEditText_phoneNumberPrefix);
            typedArray.recycle();
        } else {
            this.mPhoneNumberPrefix = getContext().getString(R.string.hint_phone_number_prefix);
        }

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Applies only while the field holds no more than the prefix: focus in shows the
                // prefix alone, focus out leaves the field empty.
                if(getText().length() <= mPhoneNumberPrefix.length()){
                    setText(hasFocus ? mPhoneNumberPrefix : "");
                }
            }
        });

        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // A partly deleted prefix is put back whole and the cursor sent to the end; the
                // nested watcher call from setText sees a length equal to the prefix, so it skips
                // this branch.
                if (editable.toString().length() < mPhoneNumberPrefix.length() && editable.toString().length() > 0) {
                    setText(mPhoneNumberPrefix);
                    android.text.Selection.setSelection(getText(), getText().length());
                } else if (getText() != null && getSelectionStart() < mPhoneNumberPrefix.length() + 1) {
                    // Example with a 3-character prefix and the cursor at 1: three characters move
                    // it to 3, four or more move it to 4.
                    boolean isPrefixBeRemoved = editable.toString().length() < mPhoneNumberPrefix.length() + 1;
                    android.text.Selection.setSelection(getText(),
                            isPrefixBeRemoved ? editable.toString().length() : mPhoneNumberPrefix.length() + 1);
                }
            }
        });

        // The super call is needed because the final override below drops every callback;
        // returning false from onCreateActionMode keeps the action mode from starting.
        super.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public void onDestroyActionMode(ActionMode mode) {
            }

            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });
    }

    @Override
    public final void setCustomSelectionActionModeCallback(ActionMode.Callback actionModeCallback) {
        // disable user to select
    }

    @Override
    public void onSelectionChanged(int selStart, int selEnd) {
        // keep the cursor out of the prefix by moving it to the end
        if (selStart <= 2 || selEnd <= 2 || ((getText().length() > 3) && (selStart <= 3 || selEnd <= 3))) {
            android.text.Selection.setSelection(getText(), getText().length());
        }
    }
}
