/*
 * Lists the device's preinstalled system apps in a tab and uninstalls the checked ones once root
 * is available. onCreate registers message listeners and calls reloadData. reloadData runs
 * setDataInThread on a background task: it reads the system apps, uses fillModelToList to sort
 * them into three AppDataModel lists by classification, sorts those lists and posts
 * MSG_REFRESH_MODELLIST. On the handler, updateViewModel then mirrors the three lists into pinned
 * groups inside mModelList. mModelList is also the lock for every change to those lists. Package
 * add/remove messages and finished uninstalls edit the lists in the background and post per-group
 * removal or refresh messages.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.view;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.tencent.qqpimsecure.plugin.softwareuninstall.PiSoftwareUninstall;
import com.tencent.qqpimsecure.plugin.softwareuninstall.PiUninstallConstID;
import com.tencent.qqpimsecure.plugin.softwareuninstall.R;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.AppUtils;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.PkgInfoUtil;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.PluginResUtil;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.SystemAppClassListCache;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.SystemSoftWareNotifyCenter;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.TcPkgInfo;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.UsageUtil;
import com.tencent.qqpimsecure.plugin.softwareuninstall.dao.SettingDao;
import com.tencent.qqpimsecure.plugin.softwareuninstall.dao.SystemSoftwareInfoDao;
import com.tencent.qqpimsecure.plugin.softwareuninstall.model.AppDataModel;
import com.tencent.qqpimsecure.plugin.softwareuninstall.uilib.BaseSoftwareListViewInTab;
import com.tencent.qqpimsecure.plugin.softwareuninstall.uilib.IRefreshHostViewInTab;
import com.tencent.qqpimsecure.plugin.softwareuninstall.util.FetchDataUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import meri.pluginsdk.PluginIntent;

import tcs.MessageCenter;
import tcs.TaskExecutor;
import tcs.SystemAppUninstaller;
import tcs.SizeFormatter;
import tcs.BaseItem;
import tcs.ActionItem;
import tcs.CheckableItem;
import tcs.PinnedGroup;
import tcs.GroupHeaderModel;
import tcs.TabModel;
import tcs.IconTextItem;
import tcs.DeviceActivityChecker;
import tcs.DataService;
import tcs.AppInfo;
import tcs.StatReporter;

import uilib.components.CommonDialog;
import uilib.components.ToastUtil;
import uilib.components.item.ItemClickListener;
import uilib.templates.UITemplate;

public class SystemListTabView extends BaseSoftwareListViewInTab {
    public static final String INTENT_APP_ROLL = "com.tencent.qqpimsecure.plugin.softwareuninstall.intent_app_roll";
    public static final int MSG_REFRESH_BOTTOM_BUTTON = 106;
    public static final int MSG_REFRESH_MODELLIST = 100;
    public static final int MSG_REMOVE_FROMKEEP = 102;
    public static final int MSG_REMOVE_FROMKEYAPP = 103;
    public static final int MSG_REMOVE_FROMSUGGEST = 101;
    public static final int MSG_UPDATE_ROOT_STATE = 104;
    public static final String PACKAGE = "package";

    private final String TAG;
    private boolean isResume;
    private Resources mResources = PluginResUtil.getInstance().getResources();
    private List<AppDataModel> mListCanBeRemoved = new LinkedList<AppDataModel>();
    private List<AppDataModel> mListRecommandKeep = new LinkedList<AppDataModel>();
    private List<AppDataModel> mListKeySystemAPP = new LinkedList<AppDataModel>();
    private List<PinnedGroup> mModelList;
    private PinnedGroup  mKMGuidePinnedList = new PinnedGroup() ;
    private PinnedGroup mPinnedCanBeRemoved = new PinnedGroup();
    private PinnedGroup mPinnedRecommandKeep = new PinnedGroup();
    private PinnedGroup mPinnedKeySystemApp = new PinnedGroup();

    private final String TITLE_SUGGESTION_UNINSTALL = PluginResUtil.getInstance().getString(R.string.jianyixiezai);
    private final String TITLE_OHTHER_UNINSTALL = PluginResUtil.getInstance().getString(R.string.recommand_keep);
    private final String TITLE_KEYSYS_UNINSTALL = PluginResUtil.getInstance().getString(R.string.key_system_soft);

    private GroupHeaderModel canRemoveTitleModel = new GroupHeaderModel(TITLE_SUGGESTION_UNINSTALL);
    private GroupHeaderModel keepTitleModel = new GroupHeaderModel(TITLE_OHTHER_UNINSTALL);
    private GroupHeaderModel keyAppTitleModel = new GroupHeaderModel(TITLE_KEYSYS_UNINSTALL);
    private boolean mNeedRefreshUI = false;
    private boolean mIsShowKMGuide = false;
    private boolean mIsFirstIntoPage = false;
    private DeviceActivityChecker mRootService;
    private IRefreshHostViewInTab mRefreshHostViewInTab;
    private boolean mIsUninstalling = false;
    /**
     * Forwards each root-state broadcast to the handler as MSG_UPDATE_ROOT_STATE, carrying the
     * state in arg1. A missing "rtstt" extra defaults to 1004, so it takes the same path as a 1004
     * result. Any pending update is removed first, so only the newest state is handled.
     */
    private MessageCenter.MessageListener mRootStateReceiver = new MessageCenter.MessageListener() {

        @Override
        public void onReceive(int type, Intent intent) {
            switch (type) {
                case 1051:
                    int state = intent.getIntExtra("rtstt", 1004);
                    mHandler.removeMessages(MSG_UPDATE_ROOT_STATE);
                    mHandler.sendMessage(mHandler.obtainMessage(MSG_UPDATE_ROOT_STATE, state, 0));
                    break;
            }
        }
    };
    private UITemplate mOperationBarTemplate;
    private boolean mFetchOnce;
    /**
     * Classification cache. initModelList loads it before classifying, handlePackageAdded queries
     * it for a single package, and onDestroy clears it.
     */
    private SystemAppClassListCache mClassListCache;
    // Sizes handed over by the launching page, keyed by package name
    private HashMap<String, Long> mAppSizeHasMap;
    /**
     * Request code used when onTitleRightBtnClick opens the recycle view for a result.
     */
    private final static int REQUESTCODE_TORECYCLEPAGE = 33;

    /**
     * Each of the three pinned groups gets its header here, and the guide group gets its single
     * item. updateViewModel later swaps each app-group header to null whenever the backing list is
     * empty. The serializable extra is cast straight to a map of sizes; the map is null when there
     * is no extra or no intent.
     */
    public SystemListTabView(final Activity activity, UITemplate operationTemplate, MainPage mainpage) {
        super(activity,operationTemplate);
        mOperationBarTemplate = operationTemplate;
        mPinnedCanBeRemoved.setHeader(canRemoveTitleModel);
        mPinnedRecommandKeep.setHeader(keepTitleModel);
        mPinnedKeySystemApp.setHeader(keyAppTitleModel);
        initKmGuildItem();

        TAG = "InstalledListTabView";
        mFetchOnce = true;

        mParentPage = mainpage;
        mClassListCache = new SystemAppClassListCache();
        Intent sourceIntent = getActivity().getIntent();
        if (sourceIntent != null ){
            mAppSizeHasMap = (HashMap<String, Long>) sourceIntent.getSerializableExtra("9LG11Q");
        }
    }

    /**
     * Builds the one-item guide group. It holds an icon row with an arrow, and tapping the row
     * calls AppUtils.jumpToKmUninstallPage. updateViewModel places this group above the others
     * only while mIsShowKMGuide is true.
     */
    private void initKmGuildItem() {

        List<BaseItem> kmModelList = new ArrayList<BaseItem>();
        IconTextItem item = new IconTextItem(PluginResUtil.getInstance().getDrawable( R.drawable.piswuninstlal_km_head_icon_root)
                , PluginResUtil.getInstance().getString(R.string.piswuninstall_perinstall_soft));
        item.setShowArrow(true);
        item.setOnItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(BaseItem model, int position) {
                AppUtils.jumpToKmUninstallPage();
            }
        });
        kmModelList.add(item);
        mKMGuidePinnedList.setItems(kmModelList);

    }

    /**
     * Decides whether to show the guide. It needs all three conditions: root state 1, switch 161
     * on, and no installed app info for PiUninstallConstID's package constant. mRootService must
     * already be set, which is why onCreate fetches it before calling this.
     */
    private boolean checkShowKmGuild() {
        boolean rootState = mRootService.getRootState() == 1;
        DataService dataService = (DataService) PiSoftwareUninstall.getInstance().getPluginContext().getService(12);
        boolean needShow = false;
        if (rootState
                && PiSoftwareUninstall.getInstance().isSwitchOn(161)
                && dataService.getAppInfo(PiUninstallConstID.KING_ROOT_PACKAGE,64) == null)
            needShow = true;
        return needShow;
    }

    /**
     * Registration order matters here. mMsgReceiver handles package-added messages, with 1009
     * registered only on Lollipop and above. mRootStateReceiver handles root results. The guide
     * flag and first-visit flag are read before reloadData, because the refresh that the loader
     * posts later depends on both.
     */
    @Override
    public void onCreate() {
        super.onCreate();

        mRootService = (DeviceActivityChecker) PiSoftwareUninstall.getInstance().getPluginContext().getService(11);
        final MessageCenter msgCenter = (MessageCenter) PiSoftwareUninstall.getInstance().getPluginContext().getService(8);
        msgCenter.register(1007, mMsgReceiver);
        if(Build.VERSION.SDK_INT>= Build.VERSION_CODES.LOLLIPOP){
            msgCenter.register(1009, mMsgReceiver);
        }
        msgCenter.register(1051, mRootStateReceiver);
        initOpBottomBar();
        mBackgroundView.setIntroduce1(PluginResUtil.getInstance().getString(R.string.no_system_software));
        StatReporter.report(PiSoftwareUninstall.getInstance().getPluginContext(), 26666, 4);

        mIsloading = true;
        mIsShowKMGuide = checkShowKmGuild();
        mIsFirstIntoPage = SettingDao.getInstance().getFirstIntoSysAppTab();
        reloadData();
    }

    private ActionItem mOPButtonModel;
    private List<ActionItem> mOperationBarData;
    private long mSizeSelected = 0;

    private int mCountSelected = 0;

    /**
     * Creates the single bottom-bar action, disabled at first. refreshOperationBar later rewrites
     * its text and enabled state from the current selection totals.
     */
    private void initOpBottomBar() {
        String btnText = PluginResUtil.getInstance().getString(R.string.uninstall_without_size);
        mOPButtonModel = new ActionItem(btnText, 19);
        mOPButtonModel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBottomBtnClick();
            }
        });
        mOPButtonModel.setEnabled(false);
        mOperationBarData = new ArrayList<ActionItem>();
        mOperationBarData.add(mOPButtonModel);
    }

    /**
     * With root permission, the confirm dialog opens directly. Without it, a device that supports
     * temporary root gets the temp-root offer. Any other device gets the PC-root guide dialog.
     */
    @Override
    public void onBottomBtnClick() {
        if (!mRootService.hasRootPermission()) {
            if (mRootService.supportsTempRoot()) {
                showTempRootTip();
            } else {
                showPCRootGuidDialog(PluginResUtil.getInstance().getString(R.string.piswuninstall_pcroot_uninstall_tipcontent));
            }
        } else {
            showUninstallDlg();
        }
    }

    /**
     * Returns no bar items until mModelList has at least one group. Note that the guide group
     * alone counts as a group.
     */
    @Override
    public List<ActionItem> getOpBottomBar() {
        if (mModelList == null || mModelList.size() == 0){
            return null;
        }else {
            return mOperationBarData;
        }
    }
    /**
     * Three states, checked in this order. While uninstalling, the button shows the in-progress
     * text and is disabled. With a selected size of 0 or less, it shows the size-free text and is
     * disabled. Otherwise the count and formatted size are filled into the template, for example 2
     * apps totalling 15 MB, and the button is enabled.
     */
    protected void refreshOperationBar() {
        if (mIsUninstalling) {
            String isUninstallStr = PluginResUtil.getInstance().getString(R.string.is_uninstalling);
            mOPButtonModel.setText(isUninstallStr);
            mOPButtonModel.setEnabled(false);
        } else if (mSizeSelected <= 0) {
            mOPButtonModel.setEnabled(false);
            String uninstallWithoutSizeStr = PluginResUtil.getInstance().getString(R.string.uninstall_without_size);
            mOPButtonModel.setText(uninstallWithoutSizeStr);
        } else {
            String uninstallWithSizeStr = PluginResUtil.getInstance().getString(R.string.uninstall_with_size);
            uninstallWithSizeStr = String.format(uninstallWithSizeStr, mCountSelected, SizeFormatter.formatSize(mSizeSelected,false));
            mOPButtonModel.setText(uninstallWithSizeStr);
            mOPButtonModel.setEnabled(true);
        }
        mOperationBarTemplate.refreshView();
    }
    /**
     * Replays work that was skipped while paused. The loading view is shown again if a load is
     * still running. A list refresh that handleTabMessage deferred through mNeedRefreshUI is
     * re-posted.
     */
    @Override
    public void onResume() {
        super.onResume();
        isResume = true;
        if (mIsloading) {
            mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_LOAD_VIEW));
        }
        if (mNeedRefreshUI) {
            mHandler.sendEmptyMessage(MSG_REFRESH_MODELLIST);
        }
    }

    /**
     * Dismisses the temp-root progress dialog. After that, a root result that arrives while paused
     * finds no showing dialog and is dropped by handleTabMessage.
     */
    @Override
    public void onPause() {
        super.onPause();
        isResume = false;
        if (mTempRootDialog != null ){
            mTempRootDialog.dismiss();
        }
    }

    /**
     * Unregisters both listeners and destroys every model in the three lists under the mModelList
     * lock. Null entries are skipped.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        mClassListCache.clearData();
        MessageCenter msgCenter = (MessageCenter) PiSoftwareUninstall.getInstance().getPluginContext().getService(8);
        msgCenter.unregister(mMsgReceiver);
        msgCenter.unregister(mRootStateReceiver);
        synchronized (mModelList) {
            if (mListCanBeRemoved != null) {
                for (AppDataModel model : mListCanBeRemoved) {
                    if (model != null) {
                        model.onDestroy();
                    }
                }
            }
            if (mListRecommandKeep != null) {
                for (AppDataModel model : mListRecommandKeep) {
                    if (model != null) {
                        model.onDestroy();
                    }
                }
            }
            if (mListKeySystemAPP != null) {
                for (AppDataModel model : mListKeySystemAPP) {
                    if (model != null) {
                        model.onDestroy();
                    }
                }
            }
        }
    }

    @Override
    public TabModel toQTabModel() {
        return new TabModel(getTabtitleString(), this);
    }

    @Override
    public void onTitleRightBtnClick() {
        PiSoftwareUninstall.getInstance().startForResult(
                new PluginIntent(PiUninstallConstID.ViewId.SOFTWATE_UNINSTALL_RECYCLE_VIEW),
                REQUESTCODE_TORECYCLEPAGE, false);
    }

    @Override
    public void setIRefreshHostViewInTab(IRefreshHostViewInTab iRefreshHostViewInTab, int index) {
        mRefreshHostViewInTab = iRefreshHostViewInTab;
    }

    @Override
    public int getDataSize() {
        return 0;
    }

    @Override
    public String getTabtitleString() {
        return mResources.getString(R.string.sys_per_install_soft);
    }

    /**
     * Only message 1008 is handled, as a removal of the package named in "pkgnm". It passes false,
     * so no toast is shown, unlike removals that follow a successful uninstall.
     */
    @Override
    public void handlePackageChange(int msgid, Intent intent) {
        if (msgid == 1008) {
            final String pkgName = intent.getStringExtra("pkgnm");
            if (!TextUtils.isEmpty(pkgName)) {
                handlePackageRemoved(pkgName, false);
            }
        }
    }

    @Override
    public View getView() {
        return getContentView();
    }

    /**
     * Only a tap at position 0 on a checkable row flips its check mark and redraws that row. Every
     * tap, whatever its position, then recomputes the selection totals and the bottom bar.
     */
    private ItemClickListener mItemClickListener = new ItemClickListener() {
        @Override
        public void onItemClick(BaseItem itemNode, int position) {
            if (position == 0 && (itemNode instanceof CheckableItem)) {
                boolean sel = ((CheckableItem)itemNode).isChecked();
                ((CheckableItem)itemNode).setChecked(!sel);
                updatePart(itemNode);
            }

            updateSelectedSize();
            refreshOperationBar();
        }
    };

    /**
     * Creates the shared group list lazily and returns the same instance on every call. The
     * synchronized blocks in this class lock on it, so it must exist before any of them run.
     */
    @Override
    protected List<PinnedGroup> createPinnedDataList() {
        if (mModelList == null){
            mModelList =  new ArrayList<PinnedGroup>();
        }
        return mModelList;
    }
    /**
     * Loads the list off the UI thread through the task executor. The work itself is done in
     * setDataInThread.
     */
    private void reloadData() {
        ((TaskExecutor) PiSoftwareUninstall.getInstance().getPluginContext().getService(4)).addTask(
                new Runnable() {
                    @Override
                    public void run() {
                        setDataInThread();
                    }
                }, "reloadData");
    }

    /**
     * Runs on a background task and returns at once if the tab is no longer active. mIsloading
     * stays true across the fetch and classification. handlePackageAdded relies on this flag so it
     * does not post its own refresh, because the final MSG_REFRESH_MODELLIST here already includes
     * any app it added.
     */
    public void setDataInThread() {
        if (!isActive()) {
            return;
        }
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_LOAD_VIEW));
        mIsloading = true;

        List<AppInfo> appInfoList = new ArrayList<AppInfo>();
        AppUtils.getSystemAppList(appInfoList);
        initModelList(appInfoList);
        mIsloading = false;
        mHandler.sendMessage(mHandler.obtainMessage(MSG_GONE_LOAD_VIEW));
        mHandler.sendEmptyMessage(MSG_REFRESH_MODELLIST);
    }

    /**
     * Returns true when the canonical path differs from the absolute path, which happens when the
     * path runs through a symbolic link or holds "." or ".." parts. A null path, an empty path, or
     * an exception while resolving gives false.
     */
    private boolean isLinkApk(String path) {
        boolean result = false;
        try {
            if (path != null && !"".equals(path)) {
                File file = new File(path);
                String canonicalPath = file.getCanonicalPath();

                String absolutePath = file.getAbsolutePath();
                if (!absolutePath.equals(canonicalPath))
                    result = true;
                else
                    result = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Runs on the handler thread. Every case except one also falls through to
     * super.handleTabMessage at the end. The exception is a root-state update that arrives while
     * no temp-root dialog is showing.
     */
    @Override
    public void handleTabMessage(Message msg) {
        switch (msg.what) {
            // A refresh that arrives while paused is only recorded, and onResume posts it again.
            // When resumed, the groups are rebuilt, the default logo is hidden, and it is shown
            // again if no group is left.
            case MSG_REFRESH_MODELLIST:
                if (!isResume) {
                    mNeedRefreshUI = true;
                    return;
                }
                mNeedRefreshUI = false;
                updateViewModel();
                mHandler.sendMessage(mHandler.obtainMessage(MSG_GONE_DEFAULT_LOGO));

                if (mModelList.size() == 0) {
                    showDefaultLogo();
                }
                ifFirstIntoPage();
                break;
            // Handles the removal that handlePackageRemoved has already applied to
            // mListCanBeRemoved. It drops the row from the suggested group and drops the group
            // itself once it is empty. Unlike the other two removal cases, this one also calls
            // refreshListData.
            case MSG_REMOVE_FROMSUGGEST:
                synchronized (mModelList) {
                    mPinnedCanBeRemoved.getItems().remove(((AppDataModel) msg.obj).getBaseItemModel());
                    if (mPinnedCanBeRemoved.getItems().size() == 0) {
                        mModelList.remove(mPinnedCanBeRemoved);
                    }
                    if (mModelList.size() == 0) {
                        showDefaultLogo();
                    }
                }
                notifyListDataSetChanged();
                refreshListData();
                updateSelectedSize();
                refreshOperationBar();
                break;
            case MSG_REMOVE_FROMKEEP:
                synchronized (mModelList) {
                    mPinnedRecommandKeep.getItems().remove(((AppDataModel) msg.obj).getBaseItemModel());
                    if (mPinnedRecommandKeep.getItems().size() == 0) {
                        mModelList.remove(mPinnedRecommandKeep);
                    }
                    if (mModelList.size() == 0) {
                        showDefaultLogo();
                    }
                }
                notifyListDataSetChanged();
                updateSelectedSize();
                refreshOperationBar();
                break;
            case MSG_REMOVE_FROMKEYAPP:
                synchronized (mModelList) {
                    mPinnedKeySystemApp.getItems().remove(((AppDataModel) msg.obj).getBaseItemModel());
                    if (mPinnedKeySystemApp.getItems().size() == 0) {
                        mModelList.remove(mPinnedKeySystemApp);
                    }
                    if (mModelList.size() == 0) {
                        showDefaultLogo();
                    }
                }
                notifyListDataSetChanged();
                updateSelectedSize();
                refreshOperationBar();
                break;
            // 1003 closes the dialog, shows the success toast and starts the batch uninstall. 1004
            // runs doAfterRootFailed and closes the dialog. Any other state leaves the dialog
            // open.
            case MSG_UPDATE_ROOT_STATE:
                if (mTempRootDialog != null && mTempRootDialog.isShowing()) {
                    int state = msg.arg1;
                    if (state == 1003) {
                        mTempRootDialog.dismiss();
                        ToastUtil.showToast(mContext, PluginResUtil.getInstance().getString(R.string.piswunstall_opensus));
                        uninstallSystemApp();
                    } else if (state == 1004) {
                        doAfterRootFailed();
                        mTempRootDialog.dismiss();
                    }
                } else {
                    // No temp-root dialog showing: the message is dropped without reaching the base handler
                    return;
                }
                break;
            case MSG_REFRESH_BOTTOM_BUTTON:
                refreshOperationBar();
                break;
            default:
                break;
        }
        super.handleTabMessage(msg);
    }

    /**
     * The first-visit flag is cleared, both in memory and in SettingDao, only when the guide is
     * actually shown. If the guide is hidden, the flag stays set for a later visit.
     */
    private void ifFirstIntoPage() {
        if (mIsFirstIntoPage && mIsShowKMGuide) {
            mIsFirstIntoPage = false;
            SettingDao.getInstance().setFirstIntoSysAppTab(false);
        }
    }


    private void showDefaultLogo() {
        mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_DEFAULT_LOGO));
    }

    /**
     * Walks the fetched apps under the mModelList lock and stops early if the tab becomes
     * inactive. This tab's own package is skipped. A size from the launching intent replaces the
     * app's own size. Apps with no entry in uninstallRecom are not listed at all. Models are
     * appended to the three lists, which are not cleared here.
     */
    private void fillModelToList(List<AppInfo> appList,
                                 Map<String, TcPkgInfo> uninstallRecom, ArrayList<AppDataModel> allList) {
        DataService dataService = (DataService)PiSoftwareUninstall.getInstance().getPluginContext().getService(12);
        synchronized (mModelList) {
            for (AppInfo itemInfo : appList) {
                if (!isActive()) {
                    break;
                }
                if (itemInfo.getPackageName().equals(getActivity().getPackageName()))
                    continue;

                if(mAppSizeHasMap  != null && mAppSizeHasMap.containsKey(itemInfo.getPackageName()) ){
                    itemInfo.setSize(mAppSizeHasMap.get(itemInfo.getPackageName()));
                }

                TcPkgInfo recomItem = uninstallRecom.get(itemInfo.getPackageName());
                if (null != recomItem) {

                    // On Lollipop and above only packages the data service reports as system apps are listed
                    boolean isShow = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        if (dataService.getSoftwareType(itemInfo.getPackageName()) != 1) {
                            isShow = false;
                        }
                    }
                    if(isShow) {
                        AppDataModel item = new AppDataModel(itemInfo, UsageUtil.getInstance(mContext), mItemClickListener,
                                mSetMessaageFinish, (short) 3);
                        // KEY_APP goes to key system apps and CAN_REMOVE to suggested uninstall.
                        // Any other value goes to recommended keep.
                        int type = PkgInfoUtil.getClass(recomItem.classify);
                        if (type == PkgInfoUtil.KEY_APP) {
                            mListKeySystemAPP.add(item);
                        } else if (type == PkgInfoUtil.CAN_REMOVE) {
                            mListCanBeRemoved.add(item);
                        } else {
                            mListRecommandKeep.add(item);
                        }
                        // Each listed package is also collected in allList, which is published
                        // under the lock once sorting is done.
                        allList.add(item);
                    }
                }
            }
        }
    }

    /**
     * fetchDataOnce is read before anything else, so it reflects whether the local table already
     * had rows before this load. The cache must be loaded before getPkgCassifyInfo uses it. Both
     * isActive checks stop the work for a tab that was closed mid-load.
     */
    private void initModelList(List<AppInfo> appInfoList) {
        ArrayList<AppDataModel> allList = new ArrayList<AppDataModel>();
        boolean fetchDataOnce = SystemSoftwareInfoDao.getInstance().getCount() > 0;
        mClassListCache.loadData();
        Map<String, TcPkgInfo> recomList = PkgInfoUtil.getPkgCassifyInfo(mContext,appInfoList,mClassListCache);
        fillModelToList(appInfoList, recomList, allList);
        if (!isActive()){
            return;
        }
        synchronized (mModelList) {
            AppUtils.sortSystemAppList(mListCanBeRemoved, mListRecommandKeep, mListKeySystemAPP);
            mAllList = allList;
        }
        if (!isActive())
            return;

        SystemAppClassListCache.checkIfNeedFetchAppClass();

        // Fetch system software info once when the local table is still empty
        if (!fetchDataOnce && mFetchOnce) {
            mFetchOnce = false;
            new FetchDataUtil().FetchSystemSoftwareInfo();
        }

    }

    /**
     * Rebuilds the totals from scratch over every row of all three groups. It assumes each row is
     * a CheckableItem tagged with its AppDataModel. For example, two checked rows of 10 MB and 5
     * MB give a size of 15 MB and a count of 2. Null item lists are skipped.
     */
    protected void updateSelectedSize() {
        List<BaseItem> list = new ArrayList<BaseItem>();
        List<BaseItem> canRemoveList = mPinnedCanBeRemoved.getItems();
        List<BaseItem> keySystemList = mPinnedKeySystemApp.getItems();
        List<BaseItem> recommandKeepList = mPinnedRecommandKeep.getItems();
        if(canRemoveList != null)
            list.addAll(canRemoveList);
        if(keySystemList != null)
            list.addAll(keySystemList);
        if(recommandKeepList != null)
            list.addAll(recommandKeepList);

        mSizeSelected = 0;
        mCountSelected = 0;
        Iterator iterator = list.iterator();

        while (iterator.hasNext()) {
            BaseItem item = (BaseItem) iterator.next();
            AppDataModel model = (AppDataModel) item.getTag();
            boolean sel = ((CheckableItem) item).isChecked();
            if (sel){
                mSizeSelected += model.mInstallAppSizeModel.size;
                mCountSelected++;
            }
        }
    }

    /**
     * The positive button opens the progress dialog in ROOT_RUNNING state, then asks the root
     * service for temporary root. The result comes back through mRootStateReceiver and is acted on
     * only while that progress dialog is still showing.
     */
    private void showTempRootTip() {
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setTitle(PluginResUtil.getInstance().getString(R.string.piswunstall_temproot_title));
        dialog.setMessage(PluginResUtil.getInstance().getString(R.string.piswunstall_temproot_uninstalltip));
        dialog.setPositiveButton(PluginResUtil.getInstance().getString(R.string.piswunstall_openright), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showGetTempRootDlg(ROOT_RUNNING);
                mRootService.requestTempRoot();
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(PluginResUtil.getInstance().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * Takes the selection as a snapshot on the calling thread. It then uninstalls the apps one
     * after another on a single background task, and marks the bar as uninstalling from start to
     * finish. With nothing selected it returns without touching the bar.
     */
    private void uninstallSystemApp() {

        final List<AppDataModel> selectedModels = getSelectedModels();
        if (selectedModels.size() == 0) return;

        mIsUninstalling = true;
        mHandler.sendEmptyMessage(MSG_REFRESH_BOTTOM_BUTTON);
        ((TaskExecutor) PiSoftwareUninstall.getInstance().getPluginContext().getService(4)).addTask(new Runnable() {

            @Override
            public void run() {
                DataService dataService = (DataService)PiSoftwareUninstall.getInstance().getPluginContext().getService(12);
                for (AppDataModel model : selectedModels)
                    uninstallSystemApp(model, dataService);
                mIsUninstalling = false;
                mHandler.sendEmptyMessage(MSG_REFRESH_BOTTOM_BUTTON);
            }

        }, "uninstallApp");
    }

    /**
     * Re-reads the package's app info with flag 64, and does nothing if none is found. It tries
     * the uninstall only when an apk path exists, so an empty path counts as a failure. On
     * success, a stat is reported only if the package is in the suggested-uninstall list;
     * listeners are then notified and the row is removed with a toast.
     */
    protected void uninstallSystemApp(AppDataModel model, DataService dataService) {
        AppInfo appInfo = dataService.getAppInfo(model.packageName,
                64);
        if (appInfo != null) {
            boolean ret = false;
            com.tencent.qqpimsecure.model.SoftwareInfo info = new com.tencent.qqpimsecure.model.SoftwareInfo(appInfo);
            if (!TextUtils.isEmpty(info.getApkPath())) {
                ret = SystemAppUninstaller.uninstall(getActivity(), info, false, false);
            }
            if (ret) {
                synchronized (mModelList) {
                    for (int index = 0; index < mListCanBeRemoved.size(); index++) {
                        if (mListCanBeRemoved.get(index).packageName.equals(model.packageName)) {
                            StatReporter.report(PiSoftwareUninstall.getInstance().getPluginContext(),
                                    26668, 4);
                            break;
                        }
                    }
                }
                SystemSoftWareNotifyCenter center = SystemSoftWareNotifyCenter.getInstance();
                center.notifySystemSwRemove(appInfo);
                handlePackageRemoved(model.getPackageName(), true);
            } else {
                // The failure toast depends on isLinkApk: a path through a link gets the
                // uninstall_failer_cust text, and any other path gets the plain failure text.
                if (isLinkApk(info.getApkPath())) {
                    ToastUtil.showToast(mContext, PluginResUtil.getInstance().getString(R.string.uninstall_failer_cust));
                } else {
                    ToastUtil.showToast(mContext, PluginResUtil.getInstance().getString(R.string.uninstall_failer));
                }
            }
        }

    }

    /**
     * Collects the tagged models of checked rows from all three groups. As a side effect it also
     * zeroes the selected size and count, which updateSelectedSize later recomputes.
     */
    private List<AppDataModel> getSelectedModels() {
        ArrayList<BaseItem> list = new ArrayList<BaseItem>();
        List<BaseItem> canRemoveList = mPinnedCanBeRemoved.getItems();
        List<BaseItem> recommandKeepList = mPinnedRecommandKeep.getItems();
        List<BaseItem> keySystemList = mPinnedKeySystemApp.getItems();
        if(canRemoveList != null)
            list.addAll(canRemoveList);
        if(recommandKeepList != null)
            list.addAll(recommandKeepList);
        if(keySystemList != null)
            list.addAll(keySystemList);
        this.mSizeSelected = 0;
        this.mCountSelected = 0;
        List<AppDataModel> res = new ArrayList<AppDataModel>();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            BaseItem item = (BaseItem) iterator.next();
            AppDataModel model = (AppDataModel) item.getTag();
            boolean sel = ((CheckableItem) item).isChecked();
            if (sel) {
                res.add(model);
            }
        }

        return res;
    }

    /**
     * The positive button starts the batch uninstall, reports the stat and closes the dialog. The
     * uninstall itself continues in the background after the dialog is gone.
     */
    private void showUninstallDlg() {
        final CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setTitle(PluginResUtil.getInstance().getString(R.string.title_uninstall_dlg));
        dialog.setMessage(PluginResUtil.getInstance().getString(R.string.sysapp_batch_uninstall_dlg));
        dialog.setPositiveButton(PluginResUtil.getInstance().getString(R.string.uninstall), new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                uninstallSystemApp();
                StatReporter.report(PiSoftwareUninstall.getInstance().getPluginContext(), 26667, 4);
                dialog.dismiss();
            }
        });
        dialog.setNegativeButton(PluginResUtil.getInstance().getString(R.string.cancel), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setPositiveButtonStyle(21);
        dialog.show();
    }

    /**
     * Both message types end in handlePackageAdded. 1007 reads the package from the "pkgnm" extra.
     * 1009 takes it from the intent data's scheme-specific part, for example
     * "package:com.example.app" gives "com.example.app", and adds it only when the data service
     * reports software type 1.
     */
    private MessageCenter.MessageListener mMsgReceiver = new MessageCenter.MessageListener() {
        @Override
        public void onReceive(int msgType, Intent intent) {
            switch (msgType) {
                case 1007:
                    final String pkgName = intent.getStringExtra("pkgnm");
                    if (!TextUtils.isEmpty(pkgName))
                        handlePackageAdded(pkgName);
                    break;
                case 1009:
                    String packageName = null;
                    if (intent.getData() != null)
                        packageName = intent.getData().getSchemeSpecificPart();

                    if (!TextUtils.isEmpty(packageName)) {
                        DataService dataSer = (DataService) PiSoftwareUninstall.getInstance().getPluginContext().getService(12);
                        boolean isSysApp = dataSer.getSoftwareType(packageName) == 1;
                        if (isSysApp)
                            handlePackageAdded(packageName);
                    }
                    break;
                default:
                    break;
            }
        }

    };

    /**
     * Rebuilds the visible groups from the three lists. The order is: guide (if enabled),
     * suggested uninstall, recommended keep, key system apps. Empty groups are left out and their
     * headers are nulled. For example, with the guide on and only 3 keep apps, mModelList holds
     * the guide and keep groups and the bottom bar is visible. With no app groups at all, the bar
     * is hidden.
     */
    private void updateViewModel() {
        boolean showBottom = false;
        synchronized (mModelList) {
            mModelList.clear();
            if (mIsShowKMGuide) {
                mModelList.add(mKMGuidePinnedList);
            }

            if (mListCanBeRemoved.size() == 0) {
                mPinnedCanBeRemoved.setHeader(null);
            } else {
                mPinnedCanBeRemoved.setHeader(canRemoveTitleModel);
            }

            if (mListRecommandKeep.size() == 0) {
                mPinnedRecommandKeep.setHeader(null);
            } else {
                mPinnedRecommandKeep.setHeader(keepTitleModel);
            }

            if (mListKeySystemAPP.size() == 0) {
                mPinnedKeySystemApp.setHeader(null);
            } else {
                mPinnedKeySystemApp.setHeader(keyAppTitleModel);
            }

            if (mListCanBeRemoved.size() == 0) {
                mPinnedCanBeRemoved.getItems().clear();
            } else {
                List<BaseItem> canBeRemoveItem = mPinnedCanBeRemoved.getItems();
                canBeRemoveItem.clear();
                for (AppDataModel canremoveItem : mListCanBeRemoved) {
                    canBeRemoveItem.add(canremoveItem.getBaseItemModel());
                }
                mModelList.add(mPinnedCanBeRemoved);
                showBottom = true;
            }

            if (mListRecommandKeep.size() == 0) {
                mPinnedRecommandKeep.getItems().clear();
            } else {
                List<BaseItem> recommandKeepItem = mPinnedRecommandKeep.getItems();
                recommandKeepItem.clear();
                for (AppDataModel canremoveItem : mListRecommandKeep) {
                    recommandKeepItem.add(canremoveItem.getBaseItemModel());
                }
                mModelList.add(mPinnedRecommandKeep);
                showBottom = true;
            }

            if (mListKeySystemAPP.size() == 0) {
                mPinnedKeySystemApp.getItems().clear();
            } else {
                List<BaseItem> keySysItem = mPinnedKeySystemApp.getItems();
                keySysItem.clear();
                for (AppDataModel keysysItem : mListKeySystemAPP) {
                    keySysItem.add(keysysItem.getBaseItemModel());
                }
                mModelList.add(mPinnedKeySystemApp);
                showBottom = true;
            }
        }
        notifyListDataSetChanged();
        if (showBottom) {
            mOperationBarTemplate.setBottomBarItems(getOpBottomBar());
            mOperationBarTemplate.getBottomBarView().setVisibility(View.VISIBLE);
        } else {
            mOperationBarTemplate.getBottomBarView().setVisibility(View.GONE);
        }
    }

    /**
     * Searches the lists in background order: suggested, then keep, then key apps. It removes the
     * first model whose package matches and returns at once, so removing during the loop never
     * advances the iterator afterwards. It posts the matching removal message so the handler can
     * update the group. An unknown package changes nothing.
     */
    private void handlePackageRemoved(final String pkgName, final boolean bToast) {
        ((TaskExecutor) PiSoftwareUninstall.getInstance().getPluginContext().getService(4)).addTask(new Runnable() {
            @Override
            public void run() {
                synchronized (mModelList) {
                    if (mListCanBeRemoved.size() > 0) {
                        Iterator<AppDataModel> it = mListCanBeRemoved.iterator();
                        while (it.hasNext()) {
                            AppDataModel model = it.next();
                            if (model.getPackageName().equals(pkgName)) {
                                mListCanBeRemoved.remove(model);
                                mHandler.obtainMessage(MSG_REMOVE_FROMSUGGEST, 0, 0, model).sendToTarget();
                                if (bToast) {
                                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_TOSAT));
                                }
                                return;
                            }
                        }
                    }
                    if (mListRecommandKeep.size() > 0) {
                        Iterator<AppDataModel> it = mListRecommandKeep.iterator();
                        while (it.hasNext()) {
                            AppDataModel model = it.next();
                            if (model.getPackageName().equals(pkgName)) {
                                mListRecommandKeep.remove(model);
                                mHandler.obtainMessage(MSG_REMOVE_FROMKEEP, 0, 0, model).sendToTarget();
                                if (bToast) {
                                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_TOSAT));
                                }
                                return;
                            }
                        }
                    }
                    if (mListKeySystemAPP.size() > 0) {
                        Iterator<AppDataModel> it = mListKeySystemAPP.iterator();
                        while (it.hasNext()) {
                            AppDataModel model = it.next();
                            if (model.getPackageName().equals(pkgName)) {
                                mListKeySystemAPP.remove(model);
                                mHandler.obtainMessage(MSG_REMOVE_FROMKEYAPP, 0, 0, model).sendToTarget();
                                if (bToast) {
                                    mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_TOSAT));
                                }
                                return;
                            }
                        }
                    }
                }
            }
        }, "SystemListTabView_handlePackageRemoved");
    }

    /**
     * Ignores packages already present in any list, so repeated add messages do not create
     * duplicates. Only apps that the data service reports as system apps are added. The group is
     * chosen the same way as in fillModelToList, but from the single-package classification cache
     * instead of the bulk lookup.
     */
    private void handlePackageAdded(String pkgName) {
        if (!hasThisPackageModel(pkgName)) {
            DataService dataService = (DataService) PiSoftwareUninstall.getInstance().getPluginContext().getService(12);

            AppInfo appInfo = dataService.getAppInfo(pkgName,
                    89);
            if (appInfo != null && appInfo.isSystemApp()) {
                AppDataModel curModel = new AppDataModel(appInfo, UsageUtil.getInstance(mContext),
                        mItemClickListener, mSetMessaageFinish, (short) 3);
                String certMd5 = appInfo.getCertMd5();

                // A null certificate MD5 is turned into an empty string before the cache lookup.
                if ( certMd5 == null) {
                    certMd5 = "";
                }

                int recClass = mClassListCache.checkClassify(appInfo.getPackageName(),certMd5);
                int type = PkgInfoUtil.getClass(recClass);
                synchronized (mModelList) {
                    if (type == PkgInfoUtil.KEY_APP) {
                        mListKeySystemAPP.add(curModel);
                    } else if (type == PkgInfoUtil.CAN_REMOVE) {
                        mListCanBeRemoved.add(curModel);
                    } else {
                        mListRecommandKeep.add(curModel);
                    }
                }
                if(!mIsloading) {
                    mHandler.sendEmptyMessage(MSG_REFRESH_MODELLIST);
                }
            }
        }
    }

    /**
     * Checks all three lists under the lock, and returns true on the first match.
     */
    private boolean hasThisPackageModel(String pkgName) {
        synchronized (mModelList) {
            for (AppDataModel model : mListKeySystemAPP) {
                if (model.getPackageName().equals(pkgName)) {
                    return true;
                }
            }
            for (AppDataModel model : mListCanBeRemoved) {
                if (model.getPackageName().equals(pkgName)) {
                    return true;
                }
            }
            for (AppDataModel model : mListRecommandKeep) {
                if (model.getPackageName().equals(pkgName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public void noOp() {}
}
