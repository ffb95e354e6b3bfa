/*
 * Shows a tab listing apps whose package names RecycleDao records and that the device manager can
 * still resolve, each with a roll-back action, plus one bottom-bar button that clears the whole
 * list. Loading and restoring run on the plugin task executor and report back through handler
 * messages, so the list is changed only inside handleTabMessage. Restoring needs root: without it
 * the page either requests temporary root and waits for the root-state broadcast caught by
 * mRootStateReceiver, or shows a PC root guide. onCreate must run first, since it fetches the root
 * service and builds the bar button that later refreshes use.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.view;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.tencent.qqpimsecure.dao.RecycleDao;
import com.tencent.qqpimsecure.model.SoftwareInfo;
import com.tencent.qqpimsecure.plugin.softwareuninstall.PiSoftwareUninstall;
import com.tencent.qqpimsecure.plugin.softwareuninstall.R;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.PluginResUtil;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.SystemSoftWareNotifyCenter;
import com.tencent.qqpimsecure.plugin.softwareuninstall.dao.SettingDao;
import com.tencent.qqpimsecure.plugin.softwareuninstall.uilib.BaseSoftwareListViewInTab;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import tcs.ActionItem;
import tcs.AppInfo;
import tcs.BaseItem;
import tcs.DeviceActivityChecker;
import tcs.DeviceManagerHelper;
import tcs.ItemIcon;
import tcs.MessageCenter;
import tcs.PinnedGroup;
import tcs.ServiceLocator;
import tcs.ImageActionItem;
import tcs.SoftwareUtil;
import tcs.TabModel;
import tcs.TaskExecutor;

import uilib.components.ToastUtil;
import uilib.components.CommonDialog;
import uilib.components.item.ItemClickListener;
import uilib.templates.ListOperationBarTemplate;

/**
 * 回收站
 */
public class RecyclePage extends BaseSoftwareListViewInTab implements SystemSoftWareNotifyCenter.SystemSwRemoveListener{
	
	/**
	 * Every message also reaches super.handleTabMessage, so these codes must stay distinct from
	 * the base class's own message codes.
	 */
	public static final int MSG_UPDATE_ROOT_STATE = 106;
	public static final int MSG_UPDATE_ROOT_OPENSUS = 107;
	 private final int MSG_START_LOADDATA_TASK = 102;
	private final int MSG_REFRESH_LIST = 103;
	private final int MSG_ADD_ITEM = 104;
	private final int MSG_REMOVE_ITEM = 105;
	
	private SettingDao mSettingDao;
	private long mOnCreateTime;
	/**
	 * Package waiting to be restored once temporary root is granted; set by the tip dialog's
	 * positive button and cleared when a root-state message is handled or the page pauses, so an
	 * empty value makes a late root result be ignored.
	 */
	private String mWant2RecyclePkgName;
	/**
	 * Null until onCreate, so item clicks depend on onCreate having run.
	 */
	private DeviceActivityChecker mRootService;
	/**
	 * “清空回收站”按钮
	 */
	private ActionItem mOPButtonModel;
	/**
	 * 已回收的软件列表
	 */
	private PinnedGroup mPinnedRecycles;
	/**
	 * Created on the first createPinnedDataList call together with mPinnedRecycles, the only group
	 * this page fills.
	 */
	private List<PinnedGroup> mModelList;
	private DeviceManagerHelper mSoftwareManager;
	private ListOperationBarTemplate mOperationBarTemplate;
	/**
	 * Built once by getOpBottomBar and holding just mOPButtonModel.
	 */
	private List<ActionItem> mOperationBarData;

	/**
	 * 用于监测root动作的结果
	 */
	private MessageCenter.MessageListener mRootStateReceiver = new MessageCenter.MessageListener() {
		@Override
        public void onReceive(int command, Intent extra) {
			switch (command) {
			case 1051:// root状态变化通知
				// A broadcast without the extra falls back to 1004, which the handler treats as a
				// failed root attempt.
				int state = extra.getIntExtra("rtstt",
						1004);
				// Dropping pending updates first means a burst of broadcasts leaves only the
				// newest state in the queue.
				mHandler.removeMessages(MSG_UPDATE_ROOT_STATE);
				mHandler.sendMessage(mHandler.obtainMessage(
						MSG_UPDATE_ROOT_STATE, state, 0));
				break;

			default:
				break;
			}
		}
	};

	public RecyclePage(Activity activity, ListOperationBarTemplate operationBarTemplate, MainPage parentPage) {
		// The base class takes the operation bar too; it is kept here as well so the clear button
		// can force a redraw after each state change.
		super(activity, operationBarTemplate);
		mSoftwareManager = ServiceLocator.get(DeviceManagerHelper.class);
		mOperationBarTemplate = operationBarTemplate;
		mSettingDao = SettingDao.getInstance();
		mParentPage = parentPage;
	}

	@Override
	protected List<PinnedGroup> createPinnedDataList() {
		if (mModelList == null){
			mModelList = new ArrayList<PinnedGroup>();
			mPinnedRecycles = new PinnedGroup();
		}
		// The recycle group is appended on each call and the same list instance is returned.
		mModelList.add(mPinnedRecycles);
		return mModelList;
	}

	/*
	 * 获取该卡片的标题，表现为底部标签的标题文字
	 */
	@Override
	public String getTabtitleString() {
		return PluginResUtil.getInstance().getString(R.string.recyclebox);
	}

	@Override
	public View getView() {
		return getContentView();
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// The receiver registered here is unregistered in onDestroy.
		mRootService = (DeviceActivityChecker) PiSoftwareUninstall.getInstance()
				.getPluginContext().getService(11);
		((MessageCenter) PiSoftwareUninstall.getInstance().getPluginContext()
				.getService(8))
				.register(1051,
						mRootStateReceiver);
		mOnCreateTime = System.currentTimeMillis();
		mBackgroundView.setIntroduce1(PluginResUtil.getInstance().getString(
				R.string.no_uninstall_software));
		// Called here for its side effect of building mOPButtonModel before any load result can
		// reach refreshOperationBar.
		getOpBottomBar();
		
		//监听系统软件删除message
		SystemSoftWareNotifyCenter.getInstance().setSystemSwRemoveListener(this);
		// MSG_SHOW_LOAD_VIEW is queued ahead of the load request, so the base class handles it
		// before loadData starts.
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_LOAD_VIEW));
		mHandler.sendMessage(mHandler.obtainMessage(MSG_START_LOADDATA_TASK));
	}
	@Override
	public void onResume() {
		super.onResume();
	}
	@Override
	public void onPause() {
		super.onPause();
		// Dismissing the root dialog and clearing the pending name makes a root result that
		// arrives while paused fail the isShowing and isEmpty checks and do nothing.
		if (null != mTempRootDialog) {
			mTempRootDialog.dismiss();
			mWant2RecyclePkgName = null;
		}
	}
	@Override
	public void onDestroy() {
		// Both listeners are detached before super.onDestroy so no callback reaches a destroyed
		// page.
		SystemSoftWareNotifyCenter.getInstance().removeSystemSwRemoveListener(this);
		((MessageCenter) PiSoftwareUninstall.getInstance().getPluginContext()
				.getService(8))
				.unregister(mRootStateReceiver);
		super.onDestroy();
	}

	@Override
	public TabModel toQTabModel() {
		return new TabModel(getTabtitleString(), this);
	}
	@Override
	public void handleTabMessage(Message msg) {
		switch (msg.what) {
		case MSG_START_LOADDATA_TASK:
			loadData();
			break;
		case MSG_REFRESH_LIST:
			onRefreshUI((List<BaseItem>) msg.obj);
			break;
		case MSG_ADD_ITEM:
			// Appends without checking whether an item for the same package is already listed.
			mPinnedRecycles.getItems().add((BaseItem) msg.obj);
			notifyListDataSetChanged();
			showBackground();
			refreshOperationBar();
			break;
		case MSG_REMOVE_ITEM:
			removeItem((BaseItem) msg.obj);
			break;
		case MSG_UPDATE_ROOT_STATE:// 判断手机是否root成功
			// The name is read and cleared in one step so only the first root-state message for a
			// request can act on it.
			String pkgName = mWant2RecyclePkgName;
			mWant2RecyclePkgName = "";
			if (null == mTempRootDialog || !mTempRootDialog.isShowing()
					|| TextUtils.isEmpty(pkgName))
				return;// 可能已经被销毁
			int state = msg.arg1;
			// Any state other than 1003 or 1004 leaves the dialog showing and the request
			// consumed.
			if (state == 1003) {// 成功
				showGetTempRootDlg(ROOT_OK);
				// The one-second delay keeps the success dialog visible before it closes and the
				// restore starts.
				mHandler.sendMessageDelayed(
						mHandler.obtainMessage(MSG_UPDATE_ROOT_OPENSUS, pkgName), 1000);
			} else if (state == 1004) {// 失败
				doAfterRootFailed();
				mTempRootDialog.dismiss();
			}
			break;
		case MSG_UPDATE_ROOT_OPENSUS:
			// Relies on being posted only from the success branch above, where the dialog was
			// showing.
			mTempRootDialog.dismiss();
			String name = (String) msg.obj;
			if (!TextUtils.isEmpty(name)) {
				recycleByPkgName(name);
			}
			break;
		default:
			break;
		}
		super.handleTabMessage(msg);
	}

	/**
	 * 恢复应用
	 */
	private void recycleByPkgName(String pkgName) {
		// Scans the list linearly and restores the first item whose SoftwareInfo tag matches; if
		// the app is no longer listed, nothing happens.
		if (!TextUtils.isEmpty(pkgName)) {
			BaseItem nModel = null;
			SoftwareInfo iSoftwareItem = null;
			List<BaseItem> items = mPinnedRecycles.getItems();
			Iterator<BaseItem> iterator = items.iterator();
			while (iterator.hasNext()) {
				nModel = iterator.next();
				iSoftwareItem = (SoftwareInfo) nModel
						.getTag();
				if (pkgName.equals(iSoftwareItem.getPackageName())) {
					rollBackSysApp(nModel, iSoftwareItem);
					break;
				}
			}
		}
	}

	/**
	 * 加载回收站的软件
	 */
	public void loadData() {
		((TaskExecutor)PiSoftwareUninstall.getInstance().getPluginContext().getService(4))
			.addTask(new Runnable() {
			@Override
			public void run() {
				AppInfo appInfo;
				List<BaseItem> items = new ArrayList<BaseItem>();
				List<String> packageNames = RecycleDao.getInstance().getRecyclePackageNames();
				for (String s:packageNames) {
					// Names the device manager cannot resolve are left out of the list.
					appInfo = mSoftwareManager.getAppInfo(s, 73);
					if(null != appInfo){
						Drawable drawable = PluginResUtil.getInstance().getDrawable(R.drawable.app_icon_default_1);
						ItemIcon iconInfo = new ItemIcon(drawable, null);
						// The icon starts as the default drawable and carries a URI such as
						// "apk_icon:com.example.app", letting the real icon be loaded from the
						// package later.
						iconInfo.setIconUri(Uri.parse("apk_icon:"+s));
						ImageActionItem model = new ImageActionItem(new ActionItem(PluginResUtil
								.getInstance().getString(R.string.roll_back),
								3, null),
								iconInfo, appInfo.getAppName(),
								PluginResUtil.getInstance().getString(
										R.string.has_uninstall), null);
						model.setOnItemClickListener(mItemClickListener);
						model.setTag(new SoftwareInfo(appInfo));
						items.add(model);
					}
				}
				// MSG_GONE_LOAD_VIEW is sent before the refresh message, so the base class handles it
				// before the list is shown.
				mHandler.sendMessage(mHandler.obtainMessage(MSG_GONE_LOAD_VIEW));
				mHandler.sendMessage(mHandler.obtainMessage(MSG_REFRESH_LIST, items));
			}
		}, "loadData");
	}

	/**
	 * 展示使用临时ROOT功能满足插件需求的提示
	 */
	private void showTempRootTip(final BaseItem nModel) {
		// The root result arrives through mRootStateReceiver as MSG_UPDATE_ROOT_STATE, which uses
		// the name stored by the positive button.
		final CommonDialog dialog = new CommonDialog(getActivity());
		dialog.setTitle(PluginResUtil.getInstance().getString(
				R.string.piswunstall_temproot_title));
		dialog.setMessage(PluginResUtil.getInstance().getString(
				R.string.piswunstall_temproot_recycletip));
		dialog.setPositiveButton(PluginResUtil.getInstance().getString(
				R.string.piswunstall_openright), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SoftwareInfo iSoftwareItem = (SoftwareInfo) nModel
						.getTag();
				mWant2RecyclePkgName = iSoftwareItem.getPackageName();
				showGetTempRootDlg(ROOT_RUNNING);
				mRootService.requestTempRoot();
				dialog.dismiss();
			}
		});
		dialog.setNegativeButton(
				PluginResUtil.getInstance().getString(R.string.cancel),
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
		dialog.show();
	}

	/**
	 * 恢复系统应用
	 */
	private void rollBackSysApp(final BaseItem nModel, final SoftwareInfo iSoftwareItem) {
		// The restore runs on the task executor; only success posts MSG_REMOVE_ITEM, so on failure
		// the item stays listed.
		ToastUtil.showLoading(mContext, PluginResUtil.getInstance().getString(R.string.roll_backing));
		
		((TaskExecutor)PiSoftwareUninstall.getInstance().getPluginContext().getService(4))
			.addTask(new Runnable() {

			@Override
			public void run() {
				boolean isSuc = SoftwareUtil.restoreSysApp(getActivity(),
						iSoftwareItem);
				if (isSuc)
					mHandler.sendMessage(mHandler.obtainMessage(
							MSG_REMOVE_ITEM, nModel));
			}
		}, "rollBackSysApp");
		
	}

	/**
	 * 把回收站软件从list中移除
	 * 
	 * @param item
	 *            软件
	 */
	private void removeItem(BaseItem item) {
		// The UI is refreshed only when the item was present, so a repeated remove message for the
		// same item does nothing.
		if (mPinnedRecycles.getItems().remove(item)) {
			notifyListDataSetChanged();
			refreshOperationBar();
			showBackground();
		}
	}

	private void refreshOperationBar() {
		// Both branches reset the button to state 17, cancelling a pending clear confirmation; for
		// example 3 items give an enabled button labelled with "(3)" appended, and 0 items a
		// disabled one.
		int recycleCount = mPinnedRecycles.getItems().size();
		if (recycleCount == 0) {
			setOperationBarUnable(mOPButtonModel);
		} else {
			setOperationBarEnable(mOPButtonModel, recycleCount);
		}
	}
	public void onRefreshUI(List<BaseItem> list) {

		// Replaces the group's items with the freshly loaded list rather than merging.
		mPinnedRecycles.setItems(list);
		refreshOperationBar();
		showBackground();
		notifyListDataSetChanged();
	}
	
	private void showBackground() {
		// An empty list shows the default background and also records in settings that the first
		// visit to the recycle bin is over.
		if (mPinnedRecycles.getItems().size() == 0) {
			// MSG_SHOW_DEFAULT_LOGO shows the empty background and MSG_GONE_DEFAULT_LOGO the list;
			// the base class handles both.
			mHandler.sendMessage(mHandler.obtainMessage(MSG_SHOW_DEFAULT_LOGO));
			mSettingDao.setFirstIntoRecyle(false);
		} else {
			mHandler.sendMessage(mHandler.obtainMessage(MSG_GONE_DEFAULT_LOGO));
		}
	}
	private ItemClickListener mItemClickListener=new ItemClickListener(){
		@Override
		public void onItemClick(final BaseItem nModel, int viewid) {
			switch (viewid) {
			// 恢复软件
			case 1:
				// With root the restore starts at once; otherwise temporary root is offered if
				// supported, and failing that a PC root guide is shown.
				if (!mRootService.hasRootPermission()) {
					if (mRootService.supportsTempRoot()) {
						showTempRootTip(nModel);
					} else {
						showPCRootGuidDialog(PluginResUtil.getInstance()
								.getString(
										R.string.piswuninstall_pcroot_recycle_tipcontent));
					}
				} else {
					SoftwareInfo iSoftwareItem = (SoftwareInfo) nModel
							.getTag();
					rollBackSysApp(nModel, iSoftwareItem);
				}
				break;
			}
		}
	};
	@Override
	public List<ActionItem> getOpBottomBar() {
		// The button starts disabled in state 17 until a load result enables it through
		// refreshOperationBar.
		if(null==mOperationBarData){
			String clearRecyleText = PluginResUtil
					.getInstance().getString(R.string.clear_recyle);
			mOPButtonModel = new ActionItem(clearRecyleText,
					17);
			mOPButtonModel.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					onBottomBtnClick();
				}
			});
			mOPButtonModel.setEnabled(false);
			mOperationBarData = new ArrayList<ActionItem>();
			mOperationBarData.add(mOPButtonModel);
		}
		return mOperationBarData;
	}

	@Override
	public void onBottomBtnClick() {
		// Clearing takes two clicks: the first switches to state 21 with the confirm label, the
		// second deletes every item's recycle file and empties the list.
		if (mOPButtonModel.getState() == 17) {// 进入确认清空
			mOPButtonModel.setState(21);
			mOPButtonModel.setText(PluginResUtil.getInstance().getString(
					R.string.sure_clear));
			mOperationBarTemplate.refreshView();
		} else if (mOPButtonModel.getState() == 21) {// 执行清空
			BaseItem nModel;
			SoftwareInfo iSoftwareItem;
			Iterator<BaseItem> iterator = mPinnedRecycles.getItems().iterator();
			while(iterator.hasNext()){
				nModel = iterator.next();
				iSoftwareItem = (SoftwareInfo) nModel.getTag();
				SoftwareUtil.deleteRecycleFile(iSoftwareItem.getRecycleFileName());
				// Removing through the iterator avoids a concurrent-modification error while
				// walking the same list.
				iterator.remove();
			}
			notifyListDataSetChanged();
			// Returns the button to disabled state 17 so the next clear starts from the first step
			// again.
			setOperationBarUnable(mOPButtonModel);
			showBackground();
		}
	}

	private void setOperationBarUnable(ActionItem actionItem) {
		actionItem.setEnabled(false);
		actionItem.setState(17);
		actionItem.setText(PluginResUtil
				.getInstance().getString(R.string.clear_recyle));
		mOperationBarTemplate.refreshView();
	}

	private void setOperationBarEnable(ActionItem actionItem, int recycleCount) {
		actionItem.setEnabled(true);
		actionItem.setState(17);
		actionItem
				.setText(PluginResUtil.getInstance().getString(
						R.string.clear_recyle)
						+ "(" + recycleCount + ")");
		mOperationBarTemplate.refreshView();
	}

	@Override
	public void reportPageShown() {
	}

	@Override
	public void onSystemSwaRemove(AppInfo appInfo) {
		if(null!=appInfo){
			// The reported name is normalised with toPackageName and looked up again; if the
			// lookup fails, nothing is added.
			String packageName = SoftwareUtil.toPackageName(appInfo.getPackageName(), false);
			appInfo = mSoftwareManager.getAppInfo(packageName, 73);
			if(null!=appInfo){
				Drawable drawable = PluginResUtil.getInstance().getDrawable(R.drawable.app_icon_default_1);
				ItemIcon iconInfo = new ItemIcon(drawable, null);
				iconInfo.setIconUri(Uri.parse("apk_icon:"+packageName));
				ImageActionItem model = new ImageActionItem(new ActionItem(PluginResUtil
						.getInstance().getString(R.string.roll_back),
						3, null),
						iconInfo, appInfo.getAppName(),
						PluginResUtil.getInstance().getString(
								R.string.has_uninstall), null);
				model.setOnItemClickListener(mItemClickListener);
				model.setTag(new SoftwareInfo(appInfo));
				// The item is built like those in loadData but handed to the handler, so the list
				// changes only inside handleTabMessage.
				mHandler.sendMessage(mHandler.obtainMessage(MSG_ADD_ITEM,model));
			}
			
		}
	}
}
