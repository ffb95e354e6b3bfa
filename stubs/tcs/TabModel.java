// Stand-in for the host app: a tab of a tabbed page (its title and the tab it shows).
package tcs;

import uilib.components.item.ItemView;

public class TabModel {

    private final String mTitle;
    private final ItemView mView;

    public TabModel(String title, ItemView view) {
        mTitle = title;
        mView = view;
    }

    /** Host side: the tab button's text. */
    public String getTitle() {
        return mTitle;
    }

    /** Host side: the tab the page framework drives. */
    public ItemView getView() {
        return mView;
    }
}
