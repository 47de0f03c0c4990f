// Stand-in for viewcompat.InsetsListener (a library internal merged into TrustHolder): applies window
// insets to a view and returns what is left.
package viewcompat;

import android.view.View;

public interface InsetsListener {

    InsetsCompat applyWindowInsets(View view, InsetsCompat insets);
}
