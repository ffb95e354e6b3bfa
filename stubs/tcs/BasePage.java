// Stand-in for the host app: the page framework's tabbed page (template, tab strip, one tab shown).
package tcs;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import uilib.components.item.ItemView;
import uilib.frame.BaseTemplate;
import uilib.frame.UiView;
import uilib.templates.UITemplate;

/**
 * onCreate builds the template, then the tabs: each tab's view goes into the list area, a button
 * for it into the tab strip (a UITemplate's), and it gets onCreate. The tab shown gets onFirstShow
 * once and onResume; the tab left gets onPause.
 */
public abstract class BasePage implements UiView {

    protected Context mContext;
    private BaseTemplate mTemplate;
    private List<TabModel> mTabs;
    private final List<Button> mTabButtons = new ArrayList<Button>();
    private boolean[] mFirstShown;
    private int mTabIndex;

    public BasePage(Context context) {
        mContext = context;
    }

    public Activity getActivity() {
        return (Activity) mContext;
    }

    @Override
    public View getPageView() {
        return mTemplate.getView();
    }

    /** The subclass's template; runs first in onCreate. */
    public abstract BaseTemplate createTemplate();

    /** The subclass's tabs, in strip order; runs after createTemplate. */
    public abstract List<TabModel> getTabModeList();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mTemplate = createTemplate();
        mTabs = getTabModeList();
        mFirstShown = new boolean[mTabs.size()];
        for (int i = 0; i < mTabs.size(); i++) {
            final int index = i;
            TabModel tab = mTabs.get(i);
            View content = tab.getView().getContentView();
            content.setVisibility(i == mTabIndex ? View.VISIBLE : View.GONE);
            mTemplate.getListArea().addView(content);
            if (mTemplate instanceof UITemplate) {
                Button button = new Button(mContext);
                button.setText(tab.getTitle());
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onTabSelected(index);
                    }
                });
                ((UITemplate) mTemplate).getTabStripView().addView(button,
                        new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
                mTabButtons.add(button);
                markTab(button, i == mTabIndex);
            }
            tab.getView().onCreate();
        }
    }

    @Override
    public void onResume() {
        showTab();
    }

    @Override
    public void onPause() {
        mTabs.get(mTabIndex).getView().onPause();
    }

    @Override
    public void onDestroy() {
        for (TabModel tab : mTabs) {
            tab.getView().onDestroy();
        }
    }

    public void onLoadFinished(Object result) {
    }

    public void handleMessage(Message msg) {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** The tab shown first; set it before onCreate. */
    public void setTabIndex(int index) {
        mTabIndex = index;
    }

    /** A tap on tab {@code index}: shows it in place of the tab shown. */
    protected void onTabSelected(int index) {
        if (index == mTabIndex) {
            return;
        }
        mTabs.get(mTabIndex).getView().onPause();
        mTabs.get(mTabIndex).getView().getContentView().setVisibility(View.GONE);
        mTabIndex = index;
        mTabs.get(index).getView().getContentView().setVisibility(View.VISIBLE);
        for (int i = 0; i < mTabButtons.size(); i++) {
            markTab(mTabButtons.get(i), i == index);
        }
        showTab();
    }

    /** Passes the report to the tab shown. */
    @Override
    public void reportPageShown() {
        mTabs.get(mTabIndex).getView().reportPageShown();
    }

    /** The tab shown is selected, its title in blue. */
    private static void markTab(Button button, boolean selected) {
        button.setSelected(selected);
        button.setTextColor(selected ? 0xFF1E88E5 : 0xFF333333);
    }

    private void showTab() {
        ItemView tab = mTabs.get(mTabIndex).getView();
        if (!mFirstShown[mTabIndex]) {
            mFirstShown[mTabIndex] = true;
            tab.onFirstShow();
        }
        tab.onResume();
    }
}
