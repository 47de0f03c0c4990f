// Stand-in for appcompat's ActionMenuPresenter, which is not public: the presenter's menu, its callback
// and the id of the item whose submenu is open.
package menu;

public class ActionMenuPresenter {

    public MenuBuilder mMenu;
    public MenuPresenterCallback mCallback;
    public int mOpenSubMenuId;
}
