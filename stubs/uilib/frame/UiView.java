// Stand-in for the host app: a page of the host's page framework, as the host opens and drives it.
package uilib.frame;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/**
 * The host opens a page with {@code page.onCreate(null); activity.setContentView(page.getPageView());
 * page.onResume();} and then calls the rest as its activity goes.
 */
public interface UiView {

    void onCreate(Bundle savedInstanceState);

    default void onResume() {
    }

    default void onPause() {
    }

    void onDestroy();

    /** The page's whole view; valid after onCreate. */
    View getPageView();

    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The host calls it when the page is shown. */
    default void reportPageShown() {
    }
}
