// Stand-in for the host app: the base of the UI library's page templates (the view a page shows).
package uilib.frame;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public abstract class BaseTemplate {

    /** The template's parts, top to bottom. */
    protected final LinearLayout mRoot;

    protected BaseTemplate(Context context) {
        mRoot = new LinearLayout(context);
        mRoot.setOrientation(LinearLayout.VERTICAL);
    }

    /** Host side: the template's whole view, which is the page's view. */
    public View getView() {
        return mRoot;
    }

    /** Host side: where the page framework puts the page's list or its tabs' content. */
    public abstract ViewGroup getListArea();
}
