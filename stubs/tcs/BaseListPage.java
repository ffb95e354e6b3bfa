// Stand-in for the host app: the page framework's list page (template, grouped list, loading on a
// background thread).
package tcs;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import java.util.List;

import uilib.components.list.PinnedListAdapter;
import uilib.components.list.QPinnedHeaderListView;
import uilib.frame.BaseTemplate;
import uilib.frame.UiView;

/**
 * Message -1 runs collectInstalledApps on a background thread; message -3 runs
 * onLoadFinished(msg.obj) on the main thread. The subclass sends both.
 */
public abstract class BaseListPage implements UiView {

    protected Context mContext;
    protected QPinnedHeaderListView mListView;
    protected PinnedListAdapter mAdapter;
    protected BaseTemplate mTemplate;
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            BaseListPage.this.handleMessage(msg);
        }
    };

    public BaseListPage(Context context) {
        mContext = context;
    }

    public Activity getActivity() {
        return (Activity) mContext;
    }

    /** The main-thread handler whose messages reach handleMessage. */
    public Handler getHandler() {
        return mHandler;
    }

    @Override
    public View getPageView() {
        return mTemplate.getView();
    }

    /** The subclass's template; runs first in onCreate. */
    public abstract BaseTemplate createTemplate();

    /** The groups the list shows; the adapter keeps this list. */
    protected abstract List<PinnedGroup> createPinnedDataList();

    /** Builds the template and puts the list in its list area. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        mTemplate = createTemplate();
        mListView = new QPinnedHeaderListView(mContext, null);
        mAdapter = new PinnedListAdapter(mContext, createPinnedDataList(), null);
        mListView.setAdapter(mAdapter);
        mTemplate.getListArea().addView(mListView);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

    /** Runs on a background thread for message -1; the subclass collects. */
    protected Object collectInstalledApps() {
        return null;
    }

    public void onLoadFinished(Object result) {
    }

    public void handleMessage(Message msg) {
        if (msg.what == -1) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    collectInstalledApps();
                }
            }, "collectInstalledApps").start();
        } else if (msg.what == -3) {
            onLoadFinished(msg.obj);
        }
    }
}
