// Stand-in for menu.SubMenuBuilder (a library internal merged into TrustHolder): the submenu of an item,
// whose root is its parent menu's root.
package menu;

public class SubMenuBuilder extends MenuBuilder {

    public final MenuItemImpl item;
    private final MenuBuilder parentMenu;

    public SubMenuBuilder(MenuBuilder parentMenu, MenuItemImpl item) {
        this.parentMenu = parentMenu;
        this.item = item;
    }

    @Override
    public MenuBuilder getRootMenu() {
        return parentMenu.getRootMenu();
    }
}
