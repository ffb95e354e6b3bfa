// Stand-in for the host app: the UI library's empty-list background, showing its introduction text.
package uilib.components;

import android.content.Context;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

public class BackgroundView extends LinearLayout {

    private final TextView mIntroduce1;

    public BackgroundView(Context context) {
        this(context, null, null);
    }

    /** Shows the two texts one under the other; an empty second text is left out. */
    public BackgroundView(Context context, String introduce1, String introduce2) {
        super(context);
        setOrientation(VERTICAL);
        mIntroduce1 = new TextView(context);
        mIntroduce1.setText(introduce1);
        addView(mIntroduce1);
        if (!TextUtils.isEmpty(introduce2)) {
            TextView introduce2View = new TextView(context);
            introduce2View.setText(introduce2);
            addView(introduce2View);
        }
    }

    public void setIntroduce1(String text) {
        mIntroduce1.setText(text);
    }
}
