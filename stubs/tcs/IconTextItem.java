// Stand-in for the host app: a list item of the UI library with an icon, a text and maybe an arrow.
package tcs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.LinearLayout;
import android.widget.TextView;

public class IconTextItem extends BaseItem {

    private final Drawable mIcon;
    private final String mText;
    private boolean mShowArrow;

    public IconTextItem(Drawable icon, String text) {
        mIcon = icon;
        mText = text;
    }

    public void setShowArrow(boolean showArrow) {
        mShowArrow = showArrow;
    }

    @Override
    protected void addViews(Context context, LinearLayout row) {
        addIconAndTexts(context, row, mIcon, mText);
        if (mShowArrow) {
            TextView arrow = new TextView(context);
            arrow.setText(">");
            row.addView(arrow);
        }
    }
}
