// Stand-in for the host app: the UI library's tabbed page template (title, tab strip, list area,
// bottom bar).
package uilib.templates;

import android.content.Context;
import android.widget.LinearLayout;

public class UITemplate extends ListOperationBarTemplate {

    private final LinearLayout mTabStrip;

    /** The plug-in passes null for the last three; the stand-in has no use for them. */
    public UITemplate(Context context, String title, Object unused1, Object unused2, Object unused3) {
        super(context, title);
        mTabStrip = new LinearLayout(context);
        mRoot.addView(mTabStrip, 1);
    }

    /** Host side: the strip under the title that the page framework fills with one button per tab. */
    public LinearLayout getTabStripView() {
        return mTabStrip;
    }
}
