// Stand-in for j3.a_2, an obfuscated name of androidx.viewbinding.ViewBindings used by some of the
// databinding/ classes (r is findChildViewById); it hands on to the ViewBindings stand-in.
package j3;

import android.view.View;

import androidx.viewbinding.ViewBindings;

public class a_2 {

    private a_2() {
    }

    public static <T extends View> T r(View rootView, int id) {
        return ViewBindings.findChildViewById(rootView, id);
    }
}
