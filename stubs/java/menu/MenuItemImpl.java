// Stand-in for menu.MenuItemImpl (a library internal merged into TrustHolder): a menu item and its id.
package menu;

public class MenuItemImpl {

    public final int itemId;

    public MenuItemImpl(int itemId) {
        this.itemId = itemId;
    }
}
