/*
 * Compound view pairing a label with an image button, both filled from the imageTextLabel and
 * imageTextIcon XML attributes. The label's original colours are remembered so setEnabled can grey
 * it out and later restore them.
 */
package com.alvevex.simswap.ui;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alvevex.simswap.R;

public class ImageTextView extends LinearLayout {
    private TextView mTextView;
    private ImageButton mImageButton;
    private AttributeSet attrs;
    private ColorStateList mTextColor;

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Must be stored before initializeViews, which reads this field; the one-argument
        // constructor leaves it null, so no XML values apply.
        this.attrs = attrs;
        initializeViews(context);
    }

    public ImageTextView(Context context) {
        super(context);
        initializeViews(context);
    }

    private void initializeViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_button,
                this);

        mTextView = this.findViewById(R.id.label);
        mImageButton = this.findViewById(R.id.button);
        TypedArray typedArray = context.obtainStyledAttributes(this.attrs, R.styleable.ImageTextView);
        String text = typedArray.getString(R.styleable.ImageTextView_imageTextLabel);
        if (text != null) {
            mTextView.setText(text);
        }
        // Captured after the label is set up and before any disabling, so it holds the enabled
        // colours that setEnabled restores.
        mTextColor = mTextView.getTextColors();

        Drawable drawable = typedArray.getDrawable(R.styleable.ImageTextView_imageTextIcon);
        if(drawable != null){
            mImageButton.setImageDrawable(drawable);
        }
        typedArray.recycle();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        if (enabled) {
            mTextView.setTextColor(mTextColor);
        } else {
            // Only the label colour changes; the image button itself is not disabled, since
            // setEnabled on a ViewGroup does not reach its children.
            mTextView.setTextColor(getResources().getColor(R.color.colorDisableButtonTextColor));
        }
    }
}
