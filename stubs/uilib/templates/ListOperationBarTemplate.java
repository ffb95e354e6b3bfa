// Stand-in for the host app: the UI library's list template with a bottom bar of action buttons.
package uilib.templates;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import tcs.ActionItem;

public class ListOperationBarTemplate extends ListTemplate {

    private final LinearLayout mBottomBar;
    private final List<ActionItem> mItems = new ArrayList<ActionItem>();

    protected ListOperationBarTemplate(Context context, String title) {
        super(context, title, null, null);
        mBottomBar = new LinearLayout(context);
        mRoot.addView(mBottomBar);
    }

    public View getBottomBarView() {
        return mBottomBar;
    }

    /** One Button per item, in order. */
    public void setBottomBarItems(List<ActionItem> items) {
        mItems.clear();
        mItems.addAll(items);
        mBottomBar.removeAllViews();
        for (int i = 0; i < mItems.size(); i++) {
            mBottomBar.addView(new Button(mBottomBar.getContext()),
                    new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        }
        refreshView();
    }

    /** Shows each item's current text and enabled state in its Button. */
    public void refreshView() {
        for (int i = 0; i < mItems.size(); i++) {
            mItems.get(i).bindButton((Button) mBottomBar.getChildAt(i));
        }
    }
}
