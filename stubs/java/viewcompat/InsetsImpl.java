// Stand-in for viewcompat.InsetsImpl (a library internal merged into TrustHolder): hands on to the
// platform WindowInsets it wraps.
package viewcompat;

import android.view.WindowInsets;

public final class InsetsImpl {

    final WindowInsets insets;

    public InsetsImpl(WindowInsets insets) {
        this.insets = insets;
    }

    public boolean isConsumed() {
        return insets.isConsumed();
    }
}
