/*
 * Text field that keeps a fixed ICCID prefix in front of the user's input. The prefix comes from
 * the XML attribute or, without attributes, from a string resource. A focus listener fills it in
 * or clears it, a text watcher restores it and moves the cursor past it, and selection handling
 * pins the cursor to the end. The text-selection action mode is blocked, so the prefix cannot be
 * cut or replaced through the selection menu.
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

public class IccidEditText extends AppCompatEditText {
    private String mIccidPrefix;

    public IccidEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(attrs);
    }

    public IccidEditText(Context context) {
        super(context, null);
        initialize(null);
    }

    public IccidEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initialize(attrs);
    }

    private void initialize(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = this.getContext().obtainStyledAttributes(attrs, R.styleable.IccidEditText);
            // The prefix must be set in XML, since the length checks below need a non-null
            // prefix.
            this.mIccidPrefix = typedArray.getString(R.styleable.IccidEditText_iccidPrefix);
            typedArray.recycle();
        } else {
            this.mIccidPrefix = getContext().getString(R.string.iccid_prefix);
        }

        setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Acts only when nothing beyond the prefix was typed: gaining focus shows the bare
                // prefix, losing focus empties the field.
                if(getText().length() <= mIccidPrefix.length()){
                    setText(hasFocus ? mIccidPrefix : "");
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
                // Input shorter than the prefix, such as after deleting into it, is reset to the
                // full prefix; setText re-enters this watcher, but then the length equals the
                // prefix so this branch does not repeat.
                if (editable.toString().length() < mIccidPrefix.length() && editable.toString().length() > 0) {
                    setText(mIccidPrefix);
                    android.text.Selection.setSelection(getText(), getText().length());
                } else if (getText() != null && getSelectionStart() < mIccidPrefix.length() + 1) {
                    // Example with a 3-character prefix and the cursor at 2: text of length 3 puts
                    // the cursor at 3, longer text puts it at 4.
                    boolean isPrefixBeRemoved = editable.toString().length() < mIccidPrefix.length() + 1;
                    android.text.Selection.setSelection(getText(),
                            isPrefixBeRemoved ? editable.toString().length() : mIccidPrefix.length() + 1);
                }
            }
        });

        // Calls the super version because this class's own override ignores every callback;
        // onCreateActionMode returning false stops the selection menu from opening.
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
        if (selStart <= 6 || selEnd <= 6 || ((getText().length() > 7) && (selStart <= 7 || selEnd <= 7))) {
            android.text.Selection.setSelection(getText(), getText().length());
        }
    }
}
