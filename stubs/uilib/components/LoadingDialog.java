// Stand-in for the host app: the UI library's progress dialog (a spinner and a message).
package uilib.components;

import android.app.Activity;
import android.app.Dialog;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialog extends Dialog {

    private final TextView mMessage;

    public LoadingDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        mMessage = new TextView(activity);
        root.addView(new ProgressBar(activity));
        root.addView(mMessage);
        setContentView(root);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }
}
