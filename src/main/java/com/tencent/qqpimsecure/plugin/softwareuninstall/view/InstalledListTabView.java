/*
 * Tab view that lists the installed apps, except the host's own package, in two pinned groups
 * split by AppUtils.sortAppDataModel. The user can check apps and uninstall them from a bottom
 * button that shows the selected count and size. onFirstShow triggers reloadData, which scans apps
 * on the TaskExecutor; MSG_REFRESH_MODELLIST then rebuilds the groups on the handler.
 * Package-change intents are handled on the executor too, and each one posts a message that drops
 * the matching row from its group. mModelList is both the adapter's group list and the lock shared
 * by the executor tasks and the handler.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.tencent.qqpimsecure.plugin.softwareuninstall.PiSoftwareUninstall;
import com.tencent.qqpimsecure.plugin.softwareuninstall.R;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.AppUtils;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.PluginResUtil;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.UsageUtil;
import com.tencent.qqpimsecure.plugin.softwareuninstall.model.AppDataModel;
import com.tencent.qqpimsecure.plugin.softwareuninstall.uilib.BaseSoftwareListViewInTab;
import com.tencent.qqpimsecure.plugin.softwareuninstall.uilib.IRefreshHostViewInTab;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import tcs.ActionItem;
import tcs.AppInfo;
import tcs.BaseItem;
import tcs.CheckableItem;
import tcs.GroupHeaderModel;
import tcs.PinnedGroup;
import tcs.SizeFormatter;
import tcs.StatManager;
import tcs.TabModel;
import tcs.TaskExecutor;

import uilib.components.item.ItemClickListener;
import uilib.templates.UITemplate;

/**
 * <p>
 * (本类主要用于展示”第三方”已安装软件列表信息)
 * <p>
 */

public class InstalledListTabView extends BaseSoftwareListViewInTab {

    /**
     * 模型刷新后的消息
     * */
    public static final int MSG_REFRESH_MODELLIST = 100;
    /**
     * Message ids for removing one row; msg.obj carries the AppDataModel whose base item is
     * removed from the matching pinned group.
     */
    public static final int MSG_REMOVE_FROMBEFORE2MONTHS = 101;
    public static final int MSG_REMOVE_FROMIN2MONTHS = 102;
    private static final String TAG = "InstalledListTabView";
    /**
     * Created by createPinnedDataList and also used as the synchronization lock, so it must be
     * non-null before any loading, removal or message handling runs.
     */
    private List<PinnedGroup> mModelList;
    private ActionItem mOPButtonModel;
    private List<ActionItem> mOperationBarData;
    private Resources mResources;
    /**
     * Package name to size, read from the launching intent. It can be null; when present, its
     * entries replace the AppInfo sizes in initModelList.
     */
    private HashMap<String, Long> mAppSizeHasMap;
    private long mOnCreateTime;
    //2个月之前
    private List<AppDataModel> mListBefore2Months = new LinkedList<AppDataModel>();
    private PinnedGroup mPinnedBefore2Months = new PinnedGroup();
    //2个月内
    private List<AppDataModel> mListIn2Months = new LinkedList<AppDataModel>();
    private PinnedGroup mPinnedIn2Months = new PinnedGroup();
    /**
     * Totals for the checked rows in both groups. updateSelectedSize recomputes them from scratch,
     * and refreshOperationBar reads them to set the button text and enabled state.
     */
    private long mSizeSelected = 0;
    private int mCountSelected = 0;
    private UITemplate mOperationBarTemplate;

    private ItemClickListener mItemClickListener = new ItemClickListener() {

        // Only a click at position 0 on a CheckableItem toggles its check state. Every click,
        // whatever its position, recomputes the totals and refreshes the bottom button.
        public void onItemClick(final BaseItem aitem, int position) {
            if (0 == position) {
                if (aitem instanceof CheckableItem) {
                    boolean isChecked = ((CheckableItem) aitem).isChecked();
                    ((CheckableItem) aitem).setChecked(!isChecked);
                    updatePart(aitem);
                }
            }
            updateSelectedSize();
            refreshOperationBar();
        }
    };

    public InstalledListTabView(Activity activity, UITemplate uiView, MainPage mainPage) {
        super(activity, uiView);
        mResources = PluginResUtil.getInstance().getResources();
        mOperationBarTemplate = uiView;
        mPinnedBefore2Months.setHeader(new GroupHeaderModel(PluginResUtil.getInstance().getString(
                R.string.uninstall_unused_recently)));
        mPinnedIn2Months.setHeader(new GroupHeaderModel(PluginResUtil.getInstance().getString(
                R.string.uninstall_used_recently)));
        mParentPage = mainPage;

        // The intent may be missing or lack the extra; mAppSizeHasMap then stays null and the size
        // override is skipped.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mAppSizeHasMap = (HashMap<String, Long>) intent
                    .getSerializableExtra("9LG11Q");
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mOnCreateTime = System.currentTimeMillis();
        mBackgroundView.setIntroduce1(PluginResUtil.getInstance().getString(R.string.no_third_install_software));
        initOpBottomBar();
    }

    /**
     * The button starts disabled with the no-size text; refreshOperationBar enables it once the
     * selected size is above zero.
     */
    private void initOpBottomBar() {
        String text = PluginResUtil.getInstance().getString(R.string.uninstall_without_size);
        mOPButtonModel = new ActionItem(text, 19);
        mOPButtonModel.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                onBottomBtnClick();
            }
        });
        mOPButtonModel.setEnabled(false);
        mOperationBarData = new ArrayList<ActionItem>();
        mOperationBarData.add(mOPButtonModel);
    }

    @Override
    public void onBottomBtnClick() {
        // Gathers checked rows from the older group first, then the recent one, and uninstalls
        // them in that order. Every row is cast to CheckableItem, so both groups must hold only
        // checkable items.
        List<BaseItem> listBefore2Months = mPinnedBefore2Months.getItems();
        List<BaseItem> listIn2Months = mPinnedIn2Months.getItems();
        List<BaseItem> checkedItems = new ArrayList<BaseItem>();
        if (listBefore2Months != null) {
            for (BaseItem baseItem : listBefore2Months) {
                CheckableItem checkableItem = (CheckableItem) baseItem;
                if (checkableItem.isChecked()) {
                    checkedItems.add(checkableItem);
                }
            }
        }

        if (listIn2Months != null) {
            for (BaseItem baseItem : listIn2Months) {
                CheckableItem checkableItem = (CheckableItem) baseItem;
                if (checkableItem.isChecked()) {
                    checkedItems.add(checkableItem);
                }
            }
        }

        // The loop ends at the first collected item whose tag is null; items after it are not
        // passed to uninstallApp.
        for (BaseItem b : checkedItems) {
            if (b.getTag() == null) {
                break;
            } else {
                AppDataModel m = (AppDataModel) (b.getTag());
                uninstallApp(m, false);
            }
        }
    }

    @Override
    public List<ActionItem> getOpBottomBar() {
        // Returning null when there are no groups gives the template no bottom-bar items.
        if (mModelList == null || mModelList.size() == 0) {
            return null;
        }
        return mOperationBarData;
    }

    private void reloadData() {
        TaskExecutor executor = (TaskExecutor) PiSoftwareUninstall.getInstance().getPluginContext()
                .getService(4);
        // Loading runs on the TaskExecutor so the package scan and the plugin call stay off the
        // handler thread.
        executor.addTask(new Runnable() {

            public void run() {
                setDataInThread();
            }
        }, "reloadData");
    }

    @Override
    public void onResume() {
        super.onResume();
        // If a load is still in progress when the tab resumes, MSG_SHOW_LOAD_VIEW is sent again.
        if (mIsloading) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_LOAD_VIEW));
        }
    }

    @Override
    public TabModel toQTabModel() {
        return new TabModel(getTabtitleString(), this);
    }

    public void onTitleRightBtnClick() {

    }

    public void setIRefreshHostViewInTab(IRefreshHostViewInTab refreshHost, int index) {

    }

    public int getDataSize() {
        return 0;
    }

    @Override
    public String getTabtitleString() {
        return mResources.getString(R.string.personal_soft);
    }

    @Override
    public void handlePackageChange(int action, Intent intent) {
        // For action 1008 any non-null package name is removed. For action 1006 the row is removed
        // only when AppUtils reports the package as a system app without updates.
        if (action == 1008) {
            String packageName = intent.getStringExtra("pkgnm");
            if (packageName != null) {
                handlePackageRemoved(packageName);
            }
        } else if (action == 1006) {
            String packageName = intent.getStringExtra("pkgnm");
            if (!TextUtils.isEmpty(packageName)) {
                if (AppUtils.isSystemAppButNoUpdated(packageName)) { //已卸载的包更新到系统包
                    handlePackageRemoved(packageName);
                }
            }
        }
    }

    @Override
    public View getView() {
        return getContentView();
    }

    @Override
    protected List<PinnedGroup> createPinnedDataList() {
        // Created on first call and returned as the same instance afterwards. The base class and
        // this class therefore share one list, and later code locks on that object.
        if (mModelList == null) {
            mModelList = new ArrayList<PinnedGroup>();
        }
        return mModelList;
    }

    @Override
    public void handleTabMessage(Message msg) {
        switch (msg.what) {
            // Rebuilds the groups from the lists filled by initModelList; it is sent after
            // MSG_GONE_LOAD_VIEW.
            case MSG_REFRESH_MODELLIST: //初始化mModelList
                updateViewModel();
                break;

            case MSG_REMOVE_FROMBEFORE2MONTHS:
                synchronized (mModelList) {
                    // Removes the row, drops the group once it is empty, and shows the default
                    // logo when no group remains. The list notify and the button update run after
                    // the lock is released.
                    mPinnedBefore2Months.getItems().remove(((AppDataModel) msg.obj).getBaseItemModel());
                    if (mPinnedBefore2Months.getItems().size() == 0) {
                        mModelList.remove(mPinnedBefore2Months);
                    }
                    if (mModelList.size() == 0) {
                        showDefaultLogo();
                    }
                }
                notifyListDataSetChanged();
                updateSelectedSize();
                refreshOperationBar();
                break;

            case MSG_REMOVE_FROMIN2MONTHS:
                synchronized (mModelList) {
                    mPinnedIn2Months.getItems().remove(((AppDataModel) msg.obj).getBaseItemModel());
                    if (mPinnedIn2Months.getItems().size() == 0) {
                        mModelList.remove(mPinnedIn2Months);
                    }
                    if (mModelList.size() == 0) {
                        showDefaultLogo();
                    }
                }
                notifyListDataSetChanged();
                updateSelectedSize();
                refreshOperationBar();
                break;

            default:
                break;
        }
        // The base handler also receives every message, including the three handled above.
        super.handleTabMessage(msg);

    }

    /**
     * Runs on the executor. mIsloading is true between MSG_SHOW_LOAD_VIEW and MSG_GONE_LOAD_VIEW,
     * and onResume checks it. MSG_REFRESH_MODELLIST then rebuilds the groups on the handler.
     */
    private void setDataInThread() {
        if (!isActive()) {
            return;
        }
        // The load view is posted before the scan and hidden afterwards. An early return for an
        // inactive view skips both messages and the refresh.
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_LOAD_VIEW));
        mIsloading = true;
        ArrayList<AppInfo> listAll = new ArrayList<AppInfo>();
        AppUtils.getInstalledAppList(listAll);
        initModelList(listAll);
        mIsloading = false;
        mHandler.sendMessage(mHandler.obtainMessage(MSG_GONE_LOAD_VIEW));
        mHandler.sendEmptyMessage(MSG_REFRESH_MODELLIST);
    }

    /**
     * Builds one AppDataModel per installed app, except this activity's own package, and checks
     * isActive on every app so a closed view stops early. It then passes the package names to
     * plugin 133, sorts the models into the two group lists and attaches the remarks, all under
     * the mModelList lock.
     */
    private void initModelList(List<AppInfo> listAll) {
        if (!isActive()) {
            return;
        }
        ArrayList<AppDataModel> list = new ArrayList<AppDataModel>();
        ArrayList<String> listPkg = new ArrayList<String>();

        for (AppInfo appinfo : listAll) {
            if (!isActive()) {
                return;
            }
            // Skips the host application's own package, so it never appears as an uninstall
            // candidate.
            if (!appinfo.getPackageName().equals(getActivity().getPackageName())) {
                if (mAppSizeHasMap != null && mAppSizeHasMap.containsKey(appinfo.getPackageName())) {
                    appinfo.setSize(mAppSizeHasMap.get(appinfo.getPackageName()));
                }

                list.add(new AppDataModel(appinfo, UsageUtil.getInstance(mContext), mItemClickListener,
                        mSetMessaageFinish, (short) 3));
                listPkg.add(appinfo.getPackageName());
            }
        }

        /**
         * 获取改建议状态
         */
        Bundle input = new Bundle();
        Bundle output = new Bundle();
        input.putInt("todo", 8720389);
        input.putStringArrayList("ATyB", listPkg);
        // callPlugin fills output; the value read back is a map of string lists. A null or empty
        // map leaves the models without remarks.
        PiSoftwareUninstall.getInstance().callPlugin(133, input, output);
        HashMap<String, ArrayList<String>> badRemarks = (HashMap<String, ArrayList<String>>) output.getSerializable("BKQr9A");

        // The group lists are filled under the same lock that handlePackageRemoved and the handler
        // use, so a removal cannot run partway through a reload.
        synchronized (mModelList) {
            AppUtils.sortAppDataModel(list, mListBefore2Months, mListIn2Months);

            if (badRemarks != null && badRemarks.size() > 0) {

                AppUtils.fillBadRemark(badRemarks, mListBefore2Months);

                AppUtils.fillBadRemark(badRemarks, mListIn2Months);

            }
            // mAllList holds every model built here, both groups together.
            mAllList = list;
        }
    }

    /**
     * Sums size and count over the checked rows of both groups. For example, checked rows of 10 MB
     * and 5 MB give mSizeSelected = 15 MB and mCountSelected = 2. Every row's tag must be an
     * AppDataModel with a size model.
     */
    protected void updateSelectedSize() {
        mSizeSelected = 0;
        mCountSelected = 0;
        List<BaseItem> listBefore2Months = mPinnedBefore2Months.getItems();
        List<BaseItem> listIn2Months = mPinnedIn2Months.getItems();

        if (listBefore2Months != null) {
            for (BaseItem baseItem : listBefore2Months) {
                AppDataModel m = (AppDataModel) baseItem.getTag();
                if (((CheckableItem) baseItem).isChecked()) {
                    mSizeSelected += m.mInstallAppSizeModel.size;
                    mCountSelected += 1;
                }
            }
        }

        if (listIn2Months != null) {
            for (BaseItem baseItem : listIn2Months) {
                AppDataModel m = (AppDataModel) baseItem.getTag();
                if (((CheckableItem) baseItem).isChecked()) {
                    mSizeSelected += m.mInstallAppSizeModel.size;
                    mCountSelected += 1;
                }
            }
        }

    }

    protected void refreshOperationBar() {
        // The switch depends on size, not count: checked rows whose sizes add up to 0 still leave
        // the button disabled with the no-size text.
        if (mSizeSelected <= 0) {
            mOPButtonModel.setEnabled(false);
            String text = PluginResUtil.getInstance().getString(R.string.uninstall_without_size);
            mOPButtonModel.setText(text);
        } else {
            // The uninstall_with_size format receives the count first, then the formatted size.
            String text2 = String.format(PluginResUtil.getInstance().getString(R.string.uninstall_with_size),
                    mCountSelected, SizeFormatter.formatSize(mSizeSelected, false));
            mOPButtonModel.setText(text2);
            mOPButtonModel.setEnabled(true);
        }
        mOperationBarTemplate.refreshView();
    }

    /**
     * Clears and refills mModelList under the lock; the older group is added first, so it shows
     * above the recent one. With no groups the default logo is shown and the bottom bar hidden;
     * otherwise the bar is filled and made visible.
     */
    private void updateViewModel() {
        int count = 0;

        synchronized (mModelList) {
            mModelList.clear();
            updateBefor2MonthModel();
            updateIn2MonthModel();
            count = mModelList.size();
        }
        notifyListDataSetChanged();
        if (count == 0) {
            showDefaultLogo();
            mOperationBarTemplate.getBottomBarView().setVisibility(View.GONE);
        } else {
            mOperationBarTemplate.setBottomBarItems(getOpBottomBar());
            mOperationBarTemplate.getBottomBarView().setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds the older group only when its list is non-empty. Its header is set to null when either
     * list is empty, so a group shown alone has no header.
     */
    private void updateBefor2MonthModel() {
        if (mListBefore2Months.size() == 0) {
            mPinnedBefore2Months.setHeader(null);
        }

        if (mListBefore2Months.size() == 0) {
            mPinnedBefore2Months.getItems().clear();
        } else {
            if (mListIn2Months.size() == 0) {
                mPinnedBefore2Months.setHeader(null);
            }
            List<BaseItem> items = mPinnedBefore2Months.getItems();
            items.clear();
            for (AppDataModel model : mListBefore2Months) {
                items.add(model.getBaseItemModel());
            }
            mModelList.add(mPinnedBefore2Months);
        }
        // When the list holds exactly one model, this thread sleeps for 200 ms after the rebuild.
        if (mListBefore2Months.size() == 1) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same rules as updateBefor2MonthModel, applied to the recent group: added only when
     * non-empty, header set to null when either list is empty.
     */
    private void updateIn2MonthModel() {
        if (mListIn2Months.size() == 0) {
            mPinnedIn2Months.setHeader(null);
        }

        if (mListIn2Months.size() == 0) {
            mPinnedIn2Months.getItems().clear();
        } else {
            if (mListBefore2Months.size() == 0) {
                mPinnedIn2Months.setHeader(null);
            }
            List<BaseItem> items = mPinnedIn2Months.getItems();
            items.clear();
            for (AppDataModel model : mListIn2Months) {
                items.add(model.getBaseItemModel());
            }
            mModelList.add(mPinnedIn2Months);
        }
        if (mListIn2Months.size() == 1) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void showDefaultLogo() {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_DEFAULT_LOGO));
    }

    /**
     * On the executor and under the mModelList lock, searches the older list first, then the
     * recent one. Only the first model with a matching package name is removed; the method then
     * posts the matching removal message and a toast and returns. A name found in neither list
     * posts nothing.
     */
    private void handlePackageRemoved(final String nPackagename) {
        TaskExecutor executor = (TaskExecutor) PiSoftwareUninstall.getInstance().getPluginContext()
                .getService(4);
        executor.addTask(new Runnable() {
            public void run() {
                synchronized (mModelList) {
                    if (mListBefore2Months.size() > 0) {
                        Iterator<AppDataModel> iterator = mListBefore2Months.iterator();
                        while (iterator.hasNext()) {
                            AppDataModel model = iterator.next();
                            if (model.getPackageName().equals(nPackagename)) {
                                // The method returns right after list.remove, so the iterator is
                                // never advanced past the change.
                                mListBefore2Months.remove(model);
                                mHandler.obtainMessage(MSG_REMOVE_FROMBEFORE2MONTHS, 0, 0, model)
                                        .sendToTarget();

                                mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_TOSAT));
                                return;
                            }

                        }
                    }
                    if (mListIn2Months.size() > 0) {
                        Iterator<AppDataModel> iterator = mListIn2Months.iterator();
                        while (iterator.hasNext()) {
                            AppDataModel model = iterator.next();
                            if (model.getPackageName().equals(nPackagename)) {
                                mListIn2Months.remove(model);
                                mHandler.obtainMessage(MSG_REMOVE_FROMIN2MONTHS, 0, 0, model).sendToTarget();
                                mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_TOSAT));
                                return;
                            }

                        }
                    }
                }
            }
        }, "InstalledListTabView_handlePackageRemoved");

    }

    private void afterFirstShow() {
        reloadData();
    }

    /**
     * Records the time since onCreate through StatManager event 17, then starts the load. The app
     * list is therefore first read only when the tab is first shown, not at creation.
     */
    public void onFirstShow() {
        long thisTime = System.currentTimeMillis() - mOnCreateTime;
        StatManager statManager = (StatManager) PiSoftwareUninstall.getInstance().getPluginContext()
                .getService(6);
        statManager.recordEvent(17, thisTime, 0);
        afterFirstShow();
    }
}
