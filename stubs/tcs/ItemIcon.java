// Stand-in for the host app: an item's icon in the UI library.
package tcs;

import android.graphics.drawable.Drawable;
import android.net.Uri;

public class ItemIcon {

    private final Drawable mDrawable;

    /** The plug-in passes null last; the stand-in has no use for it. */
    public ItemIcon(Drawable drawable, Object unused) {
        mDrawable = drawable;
    }

    /** Names an icon to load later; the stand-in loads none and keeps showing the drawable. */
    public void setIconUri(Uri uri) {
    }

    /** Host side: the drawable the row shows. */
    public Drawable getDrawable() {
        return mDrawable;
    }
}
