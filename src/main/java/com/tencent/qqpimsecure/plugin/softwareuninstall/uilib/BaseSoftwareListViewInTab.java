/*
 * Adds to the pinned list tab the handling for the software uninstall screen: a loading spinner, a
 * default logo overlay, toasts, root-progress and root-guide dialogs, and a background uninstall
 * flow. Worker code never touches views directly; it posts MSG_ constants to mHandler, which
 * passes each message to handleTabMessage on the handler's thread. Subclasses fill the root
 * uninstall hooks and may act on MSG_REFRESH_UNINSTALL_STATE, since this class ignores it and
 * forwards every message to the base.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.uilib;

import android.app.Activity;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.tencent.qqpimsecure.plugin.softwareuninstall.PiSoftwareUninstall;
import com.tencent.qqpimsecure.plugin.softwareuninstall.R;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.AppUtils;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.PluginResUtil;
import com.tencent.qqpimsecure.plugin.softwareuninstall.model.AppDataModel;

import java.util.ArrayList;

import meri.pluginsdk.PluginIntent;

import tcs.DataService;
import tcs.DeviceActivityChecker;
import tcs.DeviceManagerHelper;
import tcs.ServiceLocator;
import tcs.TaskExecutor;

import uilib.components.BackgroundView;
import uilib.components.CommonDialog;
import uilib.components.LoadingDialog;
import uilib.components.QLoadingView;
import uilib.components.ToastUtil;
import uilib.templates.ListTemplate;

public abstract class BaseSoftwareListViewInTab extends
		BasePinnedListViewInTab {
	/**
	 * These values stay clear of the base class's -1 to -3 load messages, so both switches can
	 * share one handler.
	 */
	public static final int MSG_SHOW_LOAD_VIEW = 1000;
	public static final int MSG_GONE_LOAD_VIEW = 1001;
	public static final int MSG_SHOW_DEFAULT_LOGO = 1002;
	public static final int MSG_GONE_DEFAULT_LOGO = 1003;
	public static final int MSG_SHOW_TOSAT = 1004;
	public static final int MSG_REFRESH_UNINSTALL_STATE = 1005;
	public static final int MSG_GONE_TEMPROOT_PROGRESS = 1006;
	public static final int MSG_SHOW_UNACTIVE_DEVICEMANAGER = 1007;
	public static final int MSG_ROOTUNINSTALL_START = -5;
	public static final int MSG_ROOTUNINSTALL_END = -6;

	protected boolean mIsloading;
	private QLoadingView mLoadingView;
	protected ArrayList<AppDataModel> mAllList;
	protected ListTemplate mTemplate;
	protected BackgroundView mBackgroundView;
	protected LoadingDialog mTempRootDialog;

	/**
	 * A no-op callback, so a model can always be given a non-null listener.
	 */
	public AppDataModel.SetMessaageFinish mSetMessaageFinish = new AppDataModel.SetMessaageFinish() {
		@Override
		public void setMessageFinish(AppDataModel model) {
		}
	};

	public BaseSoftwareListViewInTab(Activity context, ListTemplate template) {
		super(context);
		// Assigned only after the super constructor has already built the content view, so
		// createIdleView and the other content hooks must not use mTemplate.
		mTemplate = template;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Created here rather than in the constructor; the handler drops messages until onCreate
		// marks the tab active, so MSG_SHOW_DEFAULT_LOGO always finds this view set.
		mBackgroundView = new BackgroundView(mContext);
	}

	@Override
	protected View createIdleView() {
		// This becomes the idle panel's content, so the spinner shows only while the list is
		// hidden as empty, and stays INVISIBLE until MSG_SHOW_LOAD_VIEW.
		mLoadingView = new QLoadingView(mContext, 1);
		mLoadingView.setVisibility(View.INVISIBLE);
		return mLoadingView;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// super.onDestroy runs first to stop message handling, and only then is each non-null
		// model destroyed and the list emptied.
		if (mAllList != null) {
			for (AppDataModel data : mAllList) {
				if (data != null)
					data.onDestroy();
			}
			mAllList.clear();
		}
	}

	@Override
	public void handleTabMessage(Message msg) {
		switch (msg.what) {
		case MSG_ROOTUNINSTALL_END: {
			// arg1 of 1 means the root uninstall succeeded; obj carries the package name.
			handleRootUninstallend(msg.arg1 == 1, (String) msg.obj);
			break;
		}

		case MSG_ROOTUNINSTALL_START: {
			handleRootUninstallStart((String) msg.obj);
			break;
		}

		case MSG_SHOW_LOAD_VIEW: {
			mLoadingView.setVisibility(View.VISIBLE);
			mLoadingView.startRotationAnimation();
			break;
		}

		case MSG_GONE_LOAD_VIEW: {
			mLoadingView.stopRotationAnimation();
			mLoadingView.setVisibility(View.INVISIBLE);
			break;
		}

		case MSG_SHOW_DEFAULT_LOGO: {
			mTemplate.prepareDefaultLogo();
			// The overlay is attached on first use only, because adding a view that already has a
			// parent would throw.
			if (mBackgroundView.getParent() == null) {
				RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// This only works when the content view root is a RelativeLayout.
				layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
				((RelativeLayout) getContentView()).addView(mBackgroundView,
						layoutParams);
			}
			mBackgroundView.setVisibility(View.VISIBLE);
			break;
		}

		case MSG_GONE_DEFAULT_LOGO: {
			mBackgroundView.setVisibility(View.INVISIBLE);
			break;
		}

		case MSG_SHOW_TOSAT: {
			ToastUtil.showToast(
					mContext,
					PluginResUtil.getInstance().getString(
							R.string.uninstall_suceess));
			break;
		}
		case MSG_GONE_TEMPROOT_PROGRESS: {
			if (mTempRootDialog != null)
				mTempRootDialog.dismiss();
			break;
		}
		case MSG_SHOW_UNACTIVE_DEVICEMANAGER: {
			AppDataModel data = (AppDataModel) msg.obj;
			AppUtils.showUnActivitDeviceManager(getActivity(), data);
			break;
		}

		default:
			break;
		}
		// The base handler is always reached after the switch, including for codes this class does
		// not handle.
		super.handleTabMessage(msg);
	}

	/**
	 * Returns without doing anything on a null model or an empty package name; istab1 does not
	 * affect the flow.
	 */
	public void uninstallApp(final AppDataModel model, boolean istab1) {
		if (model == null)
			return;
		final String pkgName = model.getPackageName();
		if (TextUtils.isEmpty(pkgName))
			return;

		((TaskExecutor) PiSoftwareUninstall.getInstance().getPluginContext()
				.getService(4)).addTask(new Runnable() {
			@Override
			public void run() {
				DataService service = (DataService) PiSoftwareUninstall
						.getInstance().getPluginContext().getService(12);
				try {
					DeviceActivityChecker checker = (DeviceActivityChecker) PiSoftwareUninstall
							.getInstance().getPluginContext()
							.getService(11);
					// Only when the checker is available and the package is a device activity
					// package is its admin deactivated: a state message with arg1 1 is posted
					// before the call and one with arg1 0 after a one-second wait.
					if (checker.isAvailable()) {
						if (AppUtils.isDeviceActivityPackage(pkgName)) {
							mHandler.obtainMessage(MSG_REFRESH_UNINSTALL_STATE,
									1, 0, model).sendToTarget();
							ServiceLocator.get(DeviceManagerHelper.class)
									.deactivateAdmin(pkgName);
							try {
								Thread.sleep(1000);
							} catch (Exception e) {
								e.printStackTrace();
							}
							mHandler.obtainMessage(MSG_REFRESH_UNINSTALL_STATE,
									0, 0, model).sendToTarget();
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure in the deactivation block still posts arg1 0, so the UI does not
					// stay in the busy state.
					mHandler.obtainMessage(MSG_REFRESH_UNINSTALL_STATE, 0, 0,
							model).sendToTarget();
				}

				// Checked again after the deactivation attempt: if the package still counts as a
				// device activity package, the main thread shows the device manager prompt instead
				// of uninstalling.
				if (AppUtils.isDeviceActivityPackage(pkgName)) {
					mHandler.obtainMessage(
							MSG_SHOW_UNACTIVE_DEVICEMANAGER,
							model).sendToTarget();
				} else{
					service.uninstallPackage(false, pkgName,
							getActivity(), -1);
				}
			}
		}, "uninstallApp");

	}

	/**
	 * Status codes passed to showGetTempRootDlg.
	 */
	protected static final int ROOT_FAILED = 1;
	protected static final int ROOT_NEED_REBOOT = 2;
	protected static final int ROOT_RUNNING = 3;
	protected static final int ROOT_OK = 0;

	protected void handleRootUninstallStart(String pkgName) {

	}

	protected void handleRootUninstallend(boolean suc, String pkgName) {

	}

	protected void showGetTempRootDlg(int type) {
		// The dialog is created once and reused by later calls; MSG_GONE_TEMPROOT_PROGRESS
		// dismisses it.
		if(mTempRootDialog==null)
			mTempRootDialog = new LoadingDialog(mContext);
		String msg = null;
		// Only ROOT_OK gets the success text; ROOT_RUNNING and every other code, ROOT_FAILED and
		// ROOT_NEED_REBOOT included, get the opening text.
		switch (type) {
		
		case ROOT_OK:
			msg = PluginResUtil.getInstance().getString(R.string.piswunstall_opensus);
			break;
	
		case ROOT_RUNNING:
			msg = PluginResUtil.getInstance().getString(R.string.piswunstall_opening);
			break;
			
		default:
			msg = PluginResUtil.getInstance().getString(R.string.piswunstall_opening);
			break;
		}
		mTempRootDialog.setMessage(msg);
		mTempRootDialog.show();
	}
	
	
	protected void doAfterRootFailed()
	{
		ToastUtil.showToast(getActivity(), PluginResUtil.getInstance().getString(R.string.piswunstall_rootfailed_tip));
		// Launches the same plugin intent as the positive button in showPCRootGuidDialog, with no
		// result handling here.
		PiSoftwareUninstall.getInstance().startForResult(new PluginIntent(7799302), -1, false);
	}
	
	protected void showPCRootGuidDialog(String msg)
	{
		final CommonDialog dialog = new CommonDialog(getActivity());
		dialog.setTitle(PluginResUtil.getInstance().getString(R.string.piswuninstall_pcroot_uninstall_title));
		dialog.setMessage(msg);
		// The positive button launches the root plugin intent and then dismisses; the negative
		// button only dismisses.
		dialog.setPositiveButton(PluginResUtil.getInstance().getString(R.string.piswuninstall_pcroot_rbtn),new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				PiSoftwareUninstall.getInstance().startForResult(new PluginIntent(7799302), -1, false);
				dialog.dismiss();
				
			}});
		dialog.setNegativeButton(PluginResUtil.getInstance().getString(R.string.cancel),new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}});
		dialog.show();
	}
	
	
	protected void showRootNeedRebootDialog()
	{
		final CommonDialog dialog = new CommonDialog(getActivity());
		dialog.setTitle(PluginResUtil.getInstance().getString(R.string.piswuninstall_devicemgr_tiptile));
		dialog.setMessage(PluginResUtil.getInstance().getString(R.string.piswunstall_rootfailed_reboot));
		// There is only one button, and it only dismisses the dialog.
		dialog.setNegativeButton(PluginResUtil.getInstance().getString(R.string.piswuninstall_iknow),new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}});
		dialog.show();
	}
}
