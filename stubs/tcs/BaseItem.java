// Stand-in for the host app: a list item of the UI library; it builds its own row of plain views.
package tcs;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import uilib.components.item.ItemClickListener;

public abstract class BaseItem {

    private boolean mEnabled = true;
    private ItemClickListener mListener;
    private Object mTag;

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        mListener = listener;
    }

    public void setTag(Object tag) {
        mTag = tag;
    }

    public Object getTag() {
        return mTag;
    }

    /** Host side: the row the list shows; a tap on the row reaches the listener with position 0. */
    public View createView(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        addViews(context, row);
        row.setEnabled(mEnabled);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(0);
            }
        });
        return row;
    }

    /** Adds this item's icon, texts and controls to its row. */
    protected abstract void addViews(Context context, LinearLayout row);

    protected boolean isEnabled() {
        return mEnabled;
    }

    /** Passes a tap to the listener: 0 for the row or its check box, 1 for its action button. */
    protected void performItemClick(int position) {
        if (mEnabled && mListener != null) {
            mListener.onItemClick(this, position);
        }
    }

    /** Adds the icon (when there is one) and a TextView for each non-empty text. */
    protected static void addIconAndTexts(Context context, LinearLayout row, Drawable icon,
            CharSequence... texts) {
        if (icon != null) {
            int size = (int) (48 * context.getResources().getDisplayMetrics().density);
            ImageView iconView = new ImageView(context);
            iconView.setImageDrawable(icon);
            row.addView(iconView, new LinearLayout.LayoutParams(size, size));
        }
        LinearLayout column = new LinearLayout(context);
        column.setOrientation(LinearLayout.VERTICAL);
        for (CharSequence text : texts) {
            if (!TextUtils.isEmpty(text)) {
                TextView textView = new TextView(context);
                textView.setText(text);
                column.addView(textView);
            }
        }
        row.addView(column, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
    }
}
