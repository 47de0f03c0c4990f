// Stand-in for the androidx CoordinatorLayout that TrustHolder's insets listener works on: the real
// one keeps mLastInsets and mDrawStatusBarBackground private. Its children get ChildLayoutParams and
// are laid out over the whole layout.
package coordinator;

import android.content.Context;
import android.view.ViewGroup;

import viewcompat.InsetsCompat;

public class CoordinatorLayout extends ViewGroup {

    public InsetsCompat mLastInsets;
    public boolean mDrawStatusBarBackground;

    public CoordinatorLayout(Context context) {
        super(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        for (int index = 0; index < getChildCount(); index++) {
            getChildAt(index).layout(0, 0, right - left, bottom - top);
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams params) {
        return params instanceof ChildLayoutParams;
    }

    /**
     * Children added without layout params fill the whole layout here, while the androidx
     * CoordinatorLayout gives them wrap_content in both directions.
     */
    @Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ChildLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams params) {
        return new ChildLayoutParams(params.width, params.height);
    }
}
