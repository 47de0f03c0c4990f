// Stand-in for accessibility.AccessibilityCommand, an accessibility action run on a view (a library
// internal merged into TrustHolder): perform returns whether the action was carried out.
package accessibility;

import android.view.View;

public interface AccessibilityCommand {

    boolean perform(View view);
}
