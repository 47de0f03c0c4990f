// Stand-in for menu.CascadingMenuInfo (a library internal merged into TrustHolder): one menu showing in
// a cascading popup.
package menu;

public final class CascadingMenuInfo {

    public final MenuBuilder menu;

    public CascadingMenuInfo(MenuBuilder menu) {
        this.menu = menu;
    }
}
