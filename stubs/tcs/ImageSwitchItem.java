// Stand-in for the host app: a list item of the UI library with an icon, a title, a summary, tips
// and a check box.
package tcs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;

public class ImageSwitchItem extends CheckableItem {

    private final ItemIcon mIcon;
    private final String mTitle;
    private String mSummary;
    private CharSequence mTips;

    public ImageSwitchItem(ItemIcon icon, String title, String summary, String tips, boolean checked) {
        mIcon = icon;
        mTitle = title;
        mSummary = summary;
        mTips = tips;
        setChecked(checked);
    }

    public Drawable getIconDrawable() {
        return mIcon == null ? null : mIcon.getDrawable();
    }

    /** Tips may be styled text (a red reason, say). */
    public void setTips(CharSequence tips) {
        mTips = tips;
    }

    public void setSummary(String summary) {
        mSummary = summary;
    }

    @Override
    protected void addViews(Context context, LinearLayout row) {
        addIconAndTexts(context, row, getIconDrawable(), mTitle, mSummary, mTips);
        addCheckBox(context, row);
    }
}
