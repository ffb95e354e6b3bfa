// Stand-in for the host app: a group of list items in the UI library, with an optional header.
package tcs;

import java.util.ArrayList;
import java.util.List;

public class PinnedGroup {

    private GroupHeaderModel mHeader;
    private List<BaseItem> mItems = new ArrayList<BaseItem>();

    /** null: the group shows no header row. */
    public void setHeader(GroupHeaderModel header) {
        mHeader = header;
    }

    /** Host side: the header, or null. */
    public GroupHeaderModel getHeader() {
        return mHeader;
    }

    /** The group's own list: changes to it are changes to the group. */
    public List<BaseItem> getItems() {
        return mItems;
    }

    public void setItems(List<BaseItem> items) {
        mItems = items;
    }
}
