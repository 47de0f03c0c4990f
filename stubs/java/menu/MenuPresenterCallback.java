// Stand-in for menu.MenuPresenterCallback (a library internal merged into TrustHolder): told when a menu
// closes or a submenu opens.
package menu;

public interface MenuPresenterCallback {

    void close(MenuBuilder menu, boolean allMenusAreClosing);

    boolean onOpenSubMenu(MenuBuilder subMenu);
}
