/*
 * Lays out an image view as a square whose side is the width that the normal image measurement
 * settles on. Each of the constructors only passes its arguments to the platform view.
 */
package com.alvevex.simswap.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class SquareImageView extends ImageView {

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The parent's measurement has to run first so that getMeasuredWidth holds the width
        // worked out from the specs. The height spec is then ignored, so a cell measured 300 px
        // wide reports 300 by 300.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width;
        int height;

        width = getMeasuredWidth();
        height = width; //make the height the same as the width

        setMeasuredDimension(width, height);
    }
}
