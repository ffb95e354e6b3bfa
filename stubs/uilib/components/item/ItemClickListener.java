// Stand-in for the host app: the UI library's listener for taps on list items.
package uilib.components.item;

import tcs.BaseItem;

public interface ItemClickListener {

    /** {@code position} is 0 for a tap on the row or its check box, 1 for its action button. */
    void onItemClick(BaseItem item, int position);
}
