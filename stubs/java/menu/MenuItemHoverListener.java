// Stand-in for the appcompat MenuItemHoverListener as TrustHolder implements it: the real interface
// takes appcompat's own MenuBuilder, and TrustHolder's menus are menu.MenuBuilder.
package menu;

import android.view.MenuItem;

public interface MenuItemHoverListener {

    void onItemHoverEnter(MenuBuilder menu, MenuItemImpl item);

    void onItemHoverExit(MenuBuilder menu, MenuItem item);
}
