/*
 * Shows the installed apps that can be uninstalled as a pinned list of up to two groups, built
 * from mListBefore2Months and mListIn2Months. onCreate shows a spinner and posts to the base
 * page's handler. collectInstalledApps builds one AppDataModel per app, asks plugin 133 for
 * remarks and sorts the models into the two lists under the mModelList lock. onLoadFinished then
 * turns those lists into PinnedGroup entries for the adapter. Row clicks start uninstallApp on a
 * task executor, while messages 1006 and 1008 remove the matching model in the background and pass
 * its row to handleMessage on the handler.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.tencent.qqpimsecure.plugin.softwareuninstall.PiSoftwareUninstall;
import com.tencent.qqpimsecure.plugin.softwareuninstall.R;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.AppUtils;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.PluginResUtil;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.UsageUtil;
import com.tencent.qqpimsecure.plugin.softwareuninstall.model.AppDataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import tcs.MessageCenter;
import tcs.TaskExecutor;
import tcs.BaseItem;
import tcs.PinnedGroup;
import tcs.GroupHeaderModel;
import tcs.BaseListPage;
import tcs.ServiceLocator;
import tcs.DeviceActivityChecker;
import tcs.DataService;
import tcs.StatManager;
import tcs.AppInfo;
import tcs.DeviceManagerHelper;
import tcs.StatReporter;

import uilib.components.BackgroundView;
import uilib.components.QLoadingView;
import uilib.components.ToastUtil;
import uilib.components.item.ItemClickListener;
import uilib.frame.BaseTemplate;
import uilib.templates.ListTemplate;

public class InstalledListView extends BaseListPage {

    private final String TAG = "InstalledListTabView";

    /**
     * Codes handled in handleMessage: the two remove codes carry the row BaseItem in obj,
     * MSG_REFRESH_UNINSTALL_STATE carries the model with arg1 1 for uninstalling and 0 for idle,
     * and MSG_SHOW_UNACTIVE_DEVICEMANAGER carries the model.
     */
    public static final int MSG_REFRESH_MODELLIST = 100;
    public static final int MSG_REMOVE_FROMBEFORE2MONTHS = 101;
    public static final int MSG_REMOVE_FROMIN2MONTHS = 102;
    public static final int MSG_REFRESH_UNINSTALL_STATE = 103;
    public static final int MSG_SHOW_UNACTIVE_DEVICEMANAGER = 104;

    private Handler mHandler;

    private ListTemplate mCurrentTemplate;
    private QLoadingView mLoadingView;
    /**
     * Models sorted by AppUtils.sortAppDataModel into the group headed uninstall_unused_recently
     * and, on the next line, the one headed uninstall_used_recently; worker threads read and
     * change both only while holding the mModelList lock.
     */
    private List<AppDataModel> mListBefore2Months = new LinkedList<AppDataModel>();
    private List<AppDataModel> mListIn2Months = new LinkedList<AppDataModel>();
    private PinnedGroup mPinnedBefore2Months = new PinnedGroup();
    private PinnedGroup mPinnedIn2Months = new PinnedGroup();
    /**
     * Created by createPinnedDataList and handed to the adapter in onLoadFinished; it holds at
     * most the two pinned groups and is also the monitor for the lists above, so it must exist
     * before collectInstalledApps or the receiver's task synchronizes on it.
     */
    private List<PinnedGroup> mModelList;

    /**
     * Package name to size, read from the launching intent; when it has an entry for an app, that
     * size replaces the one AppUtils reported before the model is built.
     */
    private HashMap<String, Long> mAppSizeHasMap;
    /**
     * Every model built by the last collectInstalledApps, kept so onDestroy can release each one.
     */
    private ArrayList<AppDataModel> mAllList;

    private long mOnCreateTime;
    public AppDataModel.SetMessaageFinish mSetMessaageFinish = new AppDataModel.SetMessaageFinish() {

        @Override
        public void setMessageFinish(AppDataModel appdatamodel) {

        }
    };

    private ItemClickListener mItemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(BaseItem baseItem, int n) {
            // Only n equal to 1 uninstalls, and a model already marked uninstalling is ignored, so
            // a second tap does not start a second task.
            if (n == 1) {
                Object item = baseItem.getTag();
                if (item != null && !((AppDataModel) item).isUninstalling()) {
                    uninstallApp((AppDataModel) item);
                    StatReporter.report(PiSoftwareUninstall.getInstance().getPluginContext(), 26665, 4);
                }
            }
        }
    };

    private MessageCenter.MessageListener mMsgReceiver = new MessageCenter.MessageListener() {
        @Override
        public void onReceive(int msgId, Intent intent) {
            // Both ids show the success toast first, even when the package extra is missing or the
            // row is then left in place.
            switch (msgId) {
                case 1008:
                case 1006:
                    ToastUtil.showToast(mContext, PluginResUtil.getInstance().getString(R.string.uninstall_suceess));
                    final String packagename = intent.getStringExtra("pkgnm");
                    if (packagename == null) {
                        return;
                    }
                    // For 1006 the row is removed only when AppUtils.isSystemAppButNoUpdated
                    // accepts the package; 1008 always goes on to the search.
                    if (msgId == 1006) {
                        if (!AppUtils.isSystemAppButNoUpdated(packagename)) {
                            return;
                        }
                    }

                    TaskExecutor executor = (TaskExecutor) PiSoftwareUninstall.getInstance()
                            .getPluginContext().getService(4);
                    // The lists are searched off the UI thread. Each branch returns right after
                    // its remove, so the for-each loop never continues over a changed list, and at
                    // most one model is removed, with the older group searched first.
                    executor.addTask(new Runnable() {

                        @Override
                        public void run() {
                            synchronized (mModelList) {
                                if (mListBefore2Months.size() > 0) {
                                    for (AppDataModel model : mListBefore2Months) {
                                        if (model.getPackageName().equals(packagename)) {
                                            mListBefore2Months.remove(model);
                                            // Only the row item is sent; the PinnedGroup and the
                                            // adapter are changed on the handler's thread in
                                            // handleMessage.
                                            mHandler.obtainMessage(MSG_REMOVE_FROMBEFORE2MONTHS,
                                                    0, 0, model.getBaseItemModel()).sendToTarget();
                                            return;
                                        }
                                    }
                                }

                                if (mListIn2Months.size() > 0) {
                                    for (AppDataModel model : mListIn2Months) {
                                        if (model.getPackageName().equals(packagename)) {
                                            mListIn2Months.remove(model);
                                            mHandler.obtainMessage(MSG_REMOVE_FROMIN2MONTHS, 0,
                                                    0, model.getBaseItemModel()).sendToTarget();
                                            return;
                                        }
                                    }
                                }

                            }

                        }
                    }, "InstalledListView_onReceive");
                    break;

                default:
                    break;
            }
        }
    };

    public InstalledListView(Context c) {
        super(c);
        // Headers are given a GroupHeaderModel only here; the update methods may later set them to
        // null.
        mPinnedBefore2Months.setHeader(new GroupHeaderModel(PluginResUtil.getInstance().getString(
                R.string.uninstall_unused_recently)));
        mPinnedIn2Months.setHeader(new GroupHeaderModel(PluginResUtil.getInstance().getString(
                R.string.uninstall_used_recently)));

        // Without an intent the size map stays null and every app keeps the size AppUtils
        // reported.
        Intent intent = getActivity().getIntent();
        if (intent != null) {
            mAppSizeHasMap = (HashMap<String, Long>) intent.getSerializableExtra("9LG11Q");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start of the interval that reportLoadTime measures.
        mOnCreateTime = System.currentTimeMillis();
        ((MessageCenter) PiSoftwareUninstall.getInstance().getPluginContext().getService(8))
                .register(1008, mMsgReceiver);
        ((MessageCenter) PiSoftwareUninstall.getInstance().getPluginContext().getService(8))
                .register(1006, mMsgReceiver);

        mHandler = getHandler();
        mLoadingView = new QLoadingView(mContext, 1);
        // The spinner sits in the template from createTemplate and keeps turning until
        // onLoadFinished stops it and clears the content.
        mCurrentTemplate.addContent(mLoadingView);
        mLoadingView.startRotationAnimation();
        mHandler.sendMessage(getHandler().obtainMessage(-1));
    }

    @Override
    public void onDestroy() {
        ((MessageCenter) PiSoftwareUninstall.getInstance().getPluginContext().getService(8))
                .unregister(mMsgReceiver);
        // Each model gets onDestroy before the list is cleared; models removed from the groups are
        // still in this list, so they are released too.
        if (mAllList != null) {
            for (AppDataModel model : mAllList) {
                if (model != null) {
                    model.onDestroy();
                }
            }
            mAllList.clear();
        }
        super.onDestroy();
    }

    @Override
    public Object collectInstalledApps() {
        List<AppInfo> appList = new ArrayList<AppInfo>();
        AppUtils.getInstalledAppList(appList);
        ArrayList<AppDataModel> modelList = new ArrayList<AppDataModel>();
        ArrayList<String> pkgList = new ArrayList<String>();
        for (AppInfo app : appList) {
            // The activity's own package is left out, so it is never offered for uninstall.
            if (!app.getPackageName().equals(getActivity().getPackageName())) {
                if (mAppSizeHasMap != null && mAppSizeHasMap.containsKey(app.getPackageName())) {
                    app.setSize(mAppSizeHasMap.get(app.getPackageName()));
                }
                AppDataModel model = new AppDataModel(app, UsageUtil.getInstance(mContext),
                        mItemClickListener, mSetMessaageFinish,
                        (short) 6);
                pkgList.add(app.getPackageName());
                modelList.add(model);
            }
        }

        // Plugin 133 gets the package list under key ATyB; a HashMap under BKQr9A in the result,
        // when present and non-empty, is applied to both groups by AppUtils.fillBadRemark.
        Bundle source = new Bundle();
        Bundle result = new Bundle();
        source.putInt("todo", 8720389);
        source.putStringArrayList("ATyB", pkgList);
        PiSoftwareUninstall.getInstance().callPlugin(133, source, result);

        HashMap<String, ArrayList<String>> badRemarkMap =
                (HashMap<String, ArrayList<String>>) result.getSerializable("BKQr9A");

        // Sorting and remarks happen under the lock, so the receiver's task never searches a
        // half-filled list; mAllList is replaced by the full model list.
        synchronized (mModelList) {
            AppUtils.sortAppDataModel(modelList, mListBefore2Months, mListIn2Months);
            if (badRemarkMap != null && badRemarkMap.size() > 0) {
                AppUtils.fillBadRemark(badRemarkMap, mListBefore2Months);
                AppUtils.fillBadRemark(badRemarkMap, mListIn2Months);
            }
            mAllList = modelList;
        }

        // The handler message goes out before the base result returns; the groups themselves are
        // built later, in onLoadFinished.
        mHandler.sendMessage(getHandler().obtainMessage(-3));
        return super.collectInstalledApps();
    }

    /**
     * For a package that AppUtils flags as a device-activity package while DeviceActivityChecker
     * is available, the row is marked uninstalling, DeviceManagerHelper deactivates it, and after
     * one second the mark is cleared. A package still flagged afterwards gets the dialog from
     * AppUtils.showUnActivitDeviceManager; any other goes to DataService.uninstallPackage.
     * Example: an ordinary app skips the first block and goes straight to uninstallPackage.
     */
    private void uninstallApp(final AppDataModel nModel) {
        // A null model or an empty package name returns at once, with no task and no state change.
        if (nModel == null) {
            return;
        }

        final String pkgName = nModel.getPackageName();
        if (TextUtils.isEmpty(pkgName)) {
            return;
        }

        TaskExecutor executor = (TaskExecutor) PiSoftwareUninstall.getInstance()
                .getPluginContext().getService(4);
        executor.addTask(new Runnable() {
            @Override
            public void run() {
                final DataService dataService = (DataService) PiSoftwareUninstall.getInstance()
                        .getPluginContext().getService(12);

                try {
                    if (((DeviceActivityChecker) PiSoftwareUninstall.getInstance()
                            .getPluginContext().getService(11)).isAvailable()) {
                        if (AppUtils.isDeviceActivityPackage(pkgName)) {
                            mHandler.obtainMessage(MSG_REFRESH_UNINSTALL_STATE, 1, 0, nModel)
                                    .sendToTarget();

                            ServiceLocator.get(DeviceManagerHelper.class).deactivateAdmin(pkgName);

                            try {
                                // The row stays marked uninstalling through this one-second pause
                                // after deactivateAdmin returns.
                                Thread.sleep(1000);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            mHandler.obtainMessage(MSG_REFRESH_UNINSTALL_STATE, 0, 0, nModel)
                                    .sendToTarget();
                        }
                    }
                } catch (Exception e) {
                    // Any failure in the check or the deactivation clears the uninstalling mark,
                    // and the step below still runs.
                    e.printStackTrace();
                    mHandler.obtainMessage(MSG_REFRESH_UNINSTALL_STATE, 0, 0, nModel)
                            .sendToTarget();
                }

                // The flag is checked again after deactivation, so a package AppUtils still flags
                // gets the dialog instead of being uninstalled.
                if (AppUtils.isDeviceActivityPackage(pkgName)) {
                    mHandler.obtainMessage(MSG_SHOW_UNACTIVE_DEVICEMANAGER, nModel).sendToTarget();
                } else {
                    dataService.uninstallPackage(false, pkgName, getActivity(), -1);
                }
            }
        }, "uninstallApp");
    }

    @Override
    public void onLoadFinished(Object result) {
        super.onLoadFinished(result);
        mLoadingView.stopRotationAnimation();
        mCurrentTemplate.clearContent();
        // Groups are rebuilt from scratch each load: with 3 older apps and 0 recent ones,
        // mModelList ends with one group of 3 rows; with both lists empty it stays empty.
        mModelList.clear();

        synchronized (mModelList) {
            updateBefor2MonthModel();
            updateIn2MonthModel();
        }

        mAdapter.setDataList(mModelList);
        // An empty mModelList means no group had items, so the list is replaced by the background.
        if (mModelList.size() == 0) {
            showDefaultLogo();
        }

    }

    /**
     * Adds this group to mModelList only when its list has items, refilling its rows from each
     * model's BaseItem. The header is set to null unless both groups have items, so a single group
     * shows without a header. The 200 ms sleep runs only when the list holds exactly one app.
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
            List<BaseItem> childItemList = mPinnedBefore2Months.getItems();
            childItemList.clear();
            for (AppDataModel model : mListBefore2Months) {
                childItemList.add(model.getBaseItemModel());
            }
            mModelList.add(mPinnedBefore2Months);
        }
        if (mListBefore2Months.size() == 1) {
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Same rules as updateBefor2MonthModel for the other group; it runs second, so this group
     * comes after the older one in mModelList.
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
            List<BaseItem> childItemList = mPinnedIn2Months.getItems();
            childItemList.clear();
            for (AppDataModel model : mListIn2Months) {
                childItemList.add(model.getBaseItemModel());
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

    /**
     * Hides the list and swaps the template content for a background with the
     * no_third_install_software text.
     */
    private void showDefaultLogo() {
        mListView.setVisibility(View.INVISIBLE);
        ((ListTemplate) mTemplate).clearContent();
        BackgroundView listviewBg = new BackgroundView(mContext, PluginResUtil.getInstance().getString(
                R.string.no_third_install_software), "");
        ((ListTemplate) mTemplate).addContent(listviewBg);
    }

    public BaseTemplate createTemplate() {
        mCurrentTemplate = new ListTemplate(mContext, PluginResUtil.getInstance().getString(
                R.string.software_uninstall), null, null);
        return mCurrentTemplate;
    }

    /**
     * Returns the same list on every call, creating it on the first.
     */
    protected List<PinnedGroup> createPinnedDataList() {
        if (mModelList == null) {
            mModelList = new ArrayList<PinnedGroup>();
        }
        return mModelList;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            // An emptied group leaves mModelList, and when no group is left the background
            // replaces the list.
            case MSG_REMOVE_FROMBEFORE2MONTHS: {
                mPinnedBefore2Months.getItems().remove(msg.obj);
                if (mPinnedBefore2Months.getItems().size() == 0) {
                    mModelList.remove(mPinnedBefore2Months);
                }
                if (mModelList.size() == 0) {
                    showDefaultLogo();
                }
                mAdapter.notifyDataSetChanged();
            }
                break;
            case MSG_REMOVE_FROMIN2MONTHS: {
                mPinnedIn2Months.getItems().remove(msg.obj);
                if (mPinnedIn2Months.getItems().size() == 0) {
                    mModelList.remove(mPinnedIn2Months);
                }
                if (mModelList.size() == 0) {
                    showDefaultLogo();
                }
                mAdapter.notifyDataSetChanged();
            }
                break;
            case MSG_REFRESH_UNINSTALL_STATE: {
                // arg1 1 marks the model uninstalling and 0 clears it. The item is read before
                // setInUninstall so the adapter can swap that old item for whatever the model
                // returns afterwards.
                final AppDataModel model = (AppDataModel) msg.obj;
                final boolean bInUninstall = msg.arg1 == 1;
                BaseItem oldItem = model.getBaseItemModel();
                model.setInUninstall(bInUninstall);
                mAdapter.updateItem(model.getBaseItemModel(), oldItem);
                mAdapter.notifyDataSetChanged();
            }
                break;
            case MSG_SHOW_UNACTIVE_DEVICEMANAGER: {
                final AppDataModel model = (AppDataModel) msg.obj;
                AppUtils.showUnActivitDeviceManager(getActivity(), model);
            }
                break;
            default:
                break;
        }
        // Every message, including those the page posts itself, also reaches the base class.
        super.handleMessage(msg);
    }

    /**
     * Milliseconds since onCreate, recorded as event 17 through StatManager.
     */
    public void reportLoadTime() {
        long t = System.currentTimeMillis() - mOnCreateTime;
        ((StatManager) (PiSoftwareUninstall.getInstance()
                .getPluginContext().getService(6))).recordEvent(17, t, 0);
    }
}
