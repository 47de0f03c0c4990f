// Stand-in for menu.CascadingMenuPopup (a library internal merged into TrustHolder): the menus showing,
// outermost first, and the handler of delayed submenu hover actions.
package menu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class CascadingMenuPopup {

    public final Handler subMenuHoverHandler = new Handler(Looper.getMainLooper());
    public final List showingMenus = new ArrayList();
}
