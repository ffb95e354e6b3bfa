// Stand-in for the host app: a tab of a tabbed page, as the host's page framework drives it.
package uilib.components.item;

import android.view.View;

public interface ItemView {

    void onCreate();

    void onResume();

    void onPause();

    void onDestroy();

    /** The tab's view, shown while the tab is selected. */
    View getContentView();

    /** Called when the page showing this tab is reported shown. */
    default void reportPageShown() {
    }

    /** Called once, the first time the tab is shown. */
    default void onFirstShow() {
    }
}
