// Stand-in for the host app: the UI library's list page template (a title, the list area, and a
// content area laid over the list).
package uilib.templates;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import uilib.frame.BaseTemplate;

public class ListTemplate extends BaseTemplate {

    private final FrameLayout mListArea;
    private final FrameLayout mContentArea;

    /** The plug-in passes null for the last two; the stand-in has no use for them. */
    public ListTemplate(Context context, String title, Object unused1, Object unused2) {
        super(context);
        TextView titleView = new TextView(context);
        titleView.setText(title);
        mRoot.addView(titleView);
        FrameLayout body = new FrameLayout(context);
        mListArea = new FrameLayout(context);
        mContentArea = new FrameLayout(context);
        body.addView(mListArea);
        body.addView(mContentArea);
        mRoot.addView(body, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
    }

    @Override
    public ViewGroup getListArea() {
        return mListArea;
    }

    /** Shows {@code view} centred over the list. */
    public void addContent(View view) {
        mContentArea.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    /** Removes what addContent added; the list stays. */
    public void clearContent() {
        mContentArea.removeAllViews();
    }

    /** Nothing to prepare: the caller adds its own logo view. */
    public void prepareDefaultLogo() {
    }
}
