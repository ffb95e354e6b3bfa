// Stand-in for the host app: the UI library's list view for grouped rows (a plain ListView).
package uilib.components.list;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class QPinnedHeaderListView extends ListView {

    public QPinnedHeaderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** true: the list keeps no drawing cache of its rows while it scrolls. */
    public void setDisableChildrenDrawingCache(boolean disable) {
        setScrollingCacheEnabled(!disable);
    }
}
