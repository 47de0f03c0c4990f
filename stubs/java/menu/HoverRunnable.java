// Stand-in for menu.HoverRunnable (a library internal merged into TrustHolder): the delayed action of a
// hover in a cascading menu, which closes the menu showing after the hovered one.
package menu;

public final class HoverRunnable implements Runnable {

    private final CascadingMenuInfo nextInfo;

    public HoverRunnable(Object listener, CascadingMenuInfo nextInfo, MenuItemImpl item, MenuBuilder menu, int kind) {
        this.nextInfo = nextInfo;
    }

    @Override
    public void run() {
        // Unlike appcompat's hover action, this never then opens the hovered item's submenu.
        if (nextInfo != null) {
            nextInfo.menu.close(false);
        }
    }
}
