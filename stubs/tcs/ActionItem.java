// Stand-in for the host app: an action of the UI library (a button's text, state, enabled flag and
// click listener).
package tcs;

import android.view.View;
import android.widget.Button;

public class ActionItem {

    private String mText;
    private int mState;
    private boolean mEnabled = true;
    private View.OnClickListener mListener;

    public ActionItem(String text, int state) {
        mText = text;
        mState = state;
    }

    /** The plug-in passes null last; the stand-in has no use for it. */
    public ActionItem(String text, int state, Object unused) {
        this(text, state);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }

    public void setText(String text) {
        mText = text;
    }

    public int getState() {
        return mState;
    }

    public void setState(int state) {
        mState = state;
    }

    /** Host side: shows this action in {@code button} (text, enabled flag, click listener). */
    public void bindButton(Button button) {
        button.setText(mText);
        button.setEnabled(mEnabled);
        button.setOnClickListener(mListener);
    }
}
