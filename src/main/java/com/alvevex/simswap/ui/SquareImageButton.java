/*
 * Image button that always measures as a square whose side is its measured width.
 */
package com.alvevex.simswap.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

public class SquareImageButton extends AppCompatImageButton {
    private int maxHeight;

    public SquareImageButton(Context context) {
        super(context, null);
    }

    public SquareImageButton(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public SquareImageButton(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // Runs first so the measured width is available; the height from heightSpec is then
        // discarded, so a button measured 120 px wide ends up 120 by 120.
        super.onMeasure(widthSpec, heightSpec);
        // make the height equal to the measured width
        int measuredWidth = getMeasuredWidth();
        setMeasuredDimension(measuredWidth, measuredWidth);
    }
}
