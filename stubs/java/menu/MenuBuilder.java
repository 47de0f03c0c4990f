// Stand-in for menu.MenuBuilder (a library internal merged into TrustHolder): a menu that can be closed;
// a plain menu is its own root.
package menu;

public class MenuBuilder {

    private boolean closed;

    public MenuBuilder getRootMenu() {
        return this;
    }

    /**
     * Only sets a flag here; appcompat's MenuBuilder.close also tells each of its presenters that
     * the menu closed.
     */
    public void close(boolean allMenusAreClosing) {
        closed = true;
    }
}
