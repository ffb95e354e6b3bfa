// Stand-in for the host app: a list item of the UI library with a check box.
package tcs;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

public abstract class CheckableItem extends BaseItem {

    private boolean mChecked;

    public boolean isChecked() {
        return mChecked;
    }

    public void setChecked(boolean checked) {
        mChecked = checked;
    }

    /** A check box showing the checked state; a tap on it reaches the listener with position 0. */
    protected void addCheckBox(Context context, LinearLayout row) {
        final CheckBox box = new CheckBox(context);
        box.setChecked(mChecked);
        box.setEnabled(isEnabled());
        box.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performItemClick(0);
                // The box shows what the listener made of the item, not its own toggle.
                box.setChecked(mChecked);
            }
        });
        row.addView(box);
    }
}
