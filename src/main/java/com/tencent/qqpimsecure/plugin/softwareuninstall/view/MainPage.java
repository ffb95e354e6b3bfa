/*
 * Hosts the uninstall page as three tabs: installed apps, system apps and a recycle view. Each tab
 * is a BaseViewInTab built lazily in getTabModeList against the UITemplate from createTemplate.
 * mTabCurIndex is first read from the launching intent and then updated on tab selection; it picks
 * which tab gets right-button clicks, activity results and bottom-bar refreshes. Messages 1006 and
 * 1008 from MessageCenter go to every tab, and the tabs call back through IRefreshHostViewInTab.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;

import com.tencent.qqpimsecure.plugin.softwareuninstall.PiSoftwareUninstall;
import com.tencent.qqpimsecure.plugin.softwareuninstall.R;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.PiSoftwareUninstallEMID;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.PluginResUtil;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.UsageUtil;
import com.tencent.qqpimsecure.plugin.softwareuninstall.uilib.BaseViewInTab;
import com.tencent.qqpimsecure.plugin.softwareuninstall.uilib.IRefreshHostViewInTab;

import java.util.ArrayList;
import java.util.List;

import tcs.MessageCenter;
import tcs.ActionItem;
import tcs.BasePage;
import tcs.TabModel;
import tcs.StatReporter;

import uilib.frame.BaseTemplate;
import uilib.templates.UITemplate;

public class MainPage extends BasePage implements IRefreshHostViewInTab {

    /**
     * Indexes into mTabViews; the intent value read in the constructor is used as an index into
     * that array unchecked.
     */
    private static final int TAB_INSTALLED = 0;
    private static final int TAB_SYSTEM = 1;
    private static final int TAB_RECYCLE = 2;

    private UITemplate mUITemplate;
    private BaseViewInTab[] mTabViews;
    private int mTabCurIndex = 0;
    private List<TabModel> mTabModeList;

    /**
     * Forwards the title's right button to whichever tab is current.
     */
    private View.OnClickListener mRightBtnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            mTabViews[mTabCurIndex].onTitleRightBtnClick();
        }
    };

    private MessageCenter.MessageListener mMsgReceiver = new MessageCenter.MessageListener() {
        @Override
        public void onReceive(int msgId, Intent intent) {
            switch (msgId) {
                case 1006:
                case 1008:
                    // Every tab hears the change, not only the visible one.
                    for (BaseViewInTab tabView : mTabViews) {
                        tabView.handlePackageChange(msgId, intent);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public MainPage(Context c) {
        super(c);
        final Intent intent = getActivity().getIntent();
        // With no intent or no yZNO0Q extra, the page opens on the installed tab.
        setTabIndex(intent != null ? intent.getIntExtra("yZNO0Q", TAB_INSTALLED)
                : TAB_INSTALLED);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MessageCenter) PiSoftwareUninstall.getInstance().getPluginContext().getService(8))
                .register(1008, mMsgReceiver);
        ((MessageCenter) PiSoftwareUninstall.getInstance().getPluginContext().getService(8))
                .register(1006, mMsgReceiver);
        // The first tab's bar too: onTabSelected refreshes it only on a change of tab.
        refreshBottomBar(mTabCurIndex);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        ((MessageCenter) PiSoftwareUninstall.getInstance().getPluginContext().getService(8))
                .unregister(mMsgReceiver);
        // UsageUtil's shared instance is cleared when this page is destroyed.
        UsageUtil.getInstance(mContext).clearInstance();
        super.onDestroy();
    }

    @Override
    public void onLoadFinished(Object result) {
        super.onLoadFinished(result);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // pass the activity result to the current tab
        mTabViews[mTabCurIndex].onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void setTabIndex(int n) {
        super.setTabIndex(n);
        // Keeps mTabCurIndex equal to the base index, so onTabSelected treats a later selection of
        // the same tab as no change.
        mTabCurIndex = n;
    }

    @Override
    protected void onTabSelected(int index) {
        super.onTabSelected(index);
        // Only a real change refreshes: opening on tab 1 and then selecting 1 does nothing.
        if (mTabCurIndex != index) {
            mTabCurIndex = index;
            refreshRightTopButton(index);
            refreshBottomBar(index);
        }
    }

    @Override
    public void refreshRightTopButton(int n) {
        // do nothing here
    }

    @Override
    public void refreshBottomBar(int n) {
        // Does nothing until createTemplate has built the template. A tab whose bar list is null
        // or empty hides the bar; otherwise its items are shown.
        if (mUITemplate == null) {
            return;
        }
        List<ActionItem> opBottomBar = mTabViews[n].getOpBottomBar();
        if (opBottomBar == null || opBottomBar.size() == 0) {
            mUITemplate.getBottomBarView().setVisibility(View.GONE);
        } else {
            mUITemplate.getBottomBarView().setVisibility(View.VISIBLE);
            mUITemplate.setBottomBarItems(mTabViews[n].getOpBottomBar());
        }
    }

    @Override
    public void refreshTabTitle(int n) {
    }

    public List<TabModel> getTabModeList() {
        // Built once. Each tab receives mUITemplate as it is at this moment, so it is non-null
        // only if createTemplate ran first. Each tab is also registered for callbacks under its
        // own index.
        if (mTabViews == null) {
            mTabViews = new BaseViewInTab[3];
            mTabViews[TAB_INSTALLED] = new InstalledListTabView(getActivity(), mUITemplate, this);
            mTabViews[TAB_INSTALLED].setIRefreshHostViewInTab(this, TAB_INSTALLED);
            mTabViews[TAB_SYSTEM] = new SystemListTabView(getActivity(), mUITemplate, this);
            mTabViews[TAB_SYSTEM].setIRefreshHostViewInTab(this, TAB_SYSTEM);
            mTabViews[TAB_RECYCLE] = new RecyclePage(getActivity(), mUITemplate, this);
            mTabViews[TAB_RECYCLE].setIRefreshHostViewInTab(this, TAB_RECYCLE);
        }

        // One TabModel per tab, in index order, cached after the first call.
        if (mTabModeList == null) {
            mTabModeList = new ArrayList<TabModel>();
            for (BaseViewInTab tabView : mTabViews) {
                mTabModeList.add(tabView.toQTabModel());
            }
        }

        return mTabModeList;
    }

    public BaseTemplate createTemplate() {
        if (mUITemplate == null) {
            mUITemplate = new UITemplate(mContext, PluginResUtil.getInstance().getString(
                    R.string.software_uninstall), null, null, null);
            // The bar starts hidden; refreshBottomBar shows it once the current tab has items.
            mUITemplate.getBottomBarView().setVisibility(View.GONE);
        }
        return mUITemplate;
    }

    @Override
    public void reportPageShown() {
        super.reportPageShown();
        StatReporter.report(PiSoftwareUninstall.getInstance().getPluginContext(),
                PiSoftwareUninstallEMID.EMID_Secure_Software_Uninstall_Software_Show, 4);
    }

}
