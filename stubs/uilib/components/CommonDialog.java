// Stand-in for the host app: the UI library's dialog with a title, a message and up to two buttons.
package uilib.components;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class CommonDialog extends Dialog {

    private final TextView mTitle;
    private final TextView mMessage;
    private final Button mNegativeButton;
    private final Button mPositiveButton;

    public CommonDialog(Activity activity) {
        super(activity);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(activity);
        mMessage = new TextView(activity);
        LinearLayout buttons = new LinearLayout(activity);
        mNegativeButton = new Button(activity);
        mPositiveButton = new Button(activity);
        mNegativeButton.setVisibility(View.GONE);
        mPositiveButton.setVisibility(View.GONE);
        buttons.addView(mNegativeButton);
        buttons.addView(mPositiveButton);
        root.addView(mTitle);
        root.addView(mMessage);
        root.addView(buttons);
        setContentView(root);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    /** Shows the button; a tap on it calls {@code listener} with the Button. */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        showButton(mPositiveButton, text, listener);
    }

    public void setNegativeButton(String text, View.OnClickListener listener) {
        showButton(mNegativeButton, text, listener);
    }

    /** The plug-in passes 21; the stand-in draws every button alike. */
    public void setPositiveButtonStyle(int style) {
    }

    private static void showButton(Button button, String text, View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }
}
