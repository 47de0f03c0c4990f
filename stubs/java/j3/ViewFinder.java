// Stand-in for j3.ViewFinder, an obfuscated name of androidx.viewbinding.ViewBindings used by some
// of the databinding/ classes; it hands on to the ViewBindings stand-in.
package j3;

import android.view.View;

import androidx.viewbinding.ViewBindings;

public class ViewFinder {

    private ViewFinder() {
    }

    public static View findChildView(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}
