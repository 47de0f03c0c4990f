// Stand-in for coordinator.ChildLayoutParams (a library internal merged into TrustHolder): the layout
// params of a coordinator.CoordinatorLayout child, with the child's behavior.
package coordinator;

import android.view.ViewGroup;

public class ChildLayoutParams extends ViewGroup.LayoutParams {

    public Object behavior;

    public ChildLayoutParams(int width, int height) {
        super(width, height);
    }
}
