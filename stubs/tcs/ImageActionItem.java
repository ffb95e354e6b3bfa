// Stand-in for the host app: a list item of the UI library with an icon, a title, a summary, tips
// and an action button.
package tcs;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

public class ImageActionItem extends BaseItem {

    private final ActionItem mAction;
    private final ItemIcon mIcon;
    private final String mTitle;
    private String mSummary;
    private CharSequence mTips;

    public ImageActionItem(ActionItem action, ItemIcon icon, String title, String summary, String tips) {
        mAction = action;
        mIcon = icon;
        mTitle = title;
        mSummary = summary;
        mTips = tips;
    }

    /** Tips may be styled text (a red reason, say). */
    public void setTips(CharSequence tips) {
        mTips = tips;
    }

    public void setSummary(String summary) {
        mSummary = summary;
    }

    /** The action's Button: a tap on it reaches the listener with position 1. */
    @Override
    protected void addViews(Context context, LinearLayout row) {
        addIconAndTexts(context, row, mIcon == null ? null : mIcon.getDrawable(), mTitle, mSummary, mTips);
        Button button = new Button(context);
        mAction.bindButton(button);
        if (!isEnabled()) {
            button.setEnabled(false);
        }
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(1);
            }
        });
        row.addView(button);
    }
}
