// Stand-in for the material SwipeDismissBehavior that TrustHolder reads: the real one keeps
// swipeDirection package-private. This is the real behavior, with the direction also kept in a public
// field.
package coordinator;

import android.view.View;

public class SwipeDismissBehavior extends com.google.android.material.behavior.SwipeDismissBehavior<View> {

    public int swipeDirection = SWIPE_DIRECTION_ANY;

    @Override
    public void setSwipeDirection(int direction) {
        super.setSwipeDirection(direction);
        swipeDirection = direction;
    }
}
