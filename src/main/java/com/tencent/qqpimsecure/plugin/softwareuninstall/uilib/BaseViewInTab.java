/*
 * Provides the base lifecycle and message loop shared by every tab view. The constructor builds
 * the content view at once, but mHandler ignores every message until onCreate marks the tab
 * active, and onDestroy clears the flag and purges queued messages. MSG_LOAD_DATA calls
 * onLoadDataStart and startLoading on the handler thread while loadDataList runs on a TaskExecutor
 * worker; that worker is expected to post MSG_FINISH_LOAD_DATA, which triggers refreshListData and
 * stopLoading. The remaining methods are empty hooks or default returns for subclasses.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.uilib;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;

import com.tencent.qqpimsecure.plugin.softwareuninstall.PiSoftwareUninstall;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.PluginResUtil;

import java.util.List;

import tcs.ActionItem;
import tcs.BasePage;
import tcs.PluginHandler;
import tcs.TabModel;
import tcs.TaskExecutor;

public abstract class BaseViewInTab implements ITabViewInterface {
	protected Activity mContext;
	protected View mContentView;
	protected BasePage mParentPage;
	public static final int MSG_LOAD_DATA = -1;
	public static final int MSG_FINISH_LOAD_DATA = -2;
	public static final int MSG_CLEAR_ALL = -3;
	private boolean isActive;
	protected Handler mHandler = new PluginHandler() {
		@Override
		public void handleMessage(Message msg) {
			// Each message reaches handleTabMessage first, before the load codes below are
			// handled, so subclasses see those codes too.
			if (isActive() == false)
				return;
			handleTabMessage(msg);
			switch (msg.what) {
			case MSG_LOAD_DATA: {
				onLoadDataStart();
				((TaskExecutor) PiSoftwareUninstall.getInstance().getPluginContext()
						.getService(4)).addTask(new Runnable() {
					@Override
					public void run() {
						loadDataList();
					}
				}, "BaseViewInTab_handleMessage");
				startLoading();
				break;
			}
			case MSG_FINISH_LOAD_DATA: {
				// Removes finish messages that are still queued, so several loads that finish
				// close together lead to one refresh.
				removeMessages(MSG_FINISH_LOAD_DATA);
				if (isActive) {
					refreshListData();
					stopLoading();
				}
				break;
			}

			default:
				break;
			}
		}

	};

	public BaseViewInTab(Activity context) {
		mContext = context;
		// Runs before any subclass constructor body, so createContentView overrides see only
		// fields set by this class.
		mContentView = createContentView();
		isActive = false;
	}

	protected abstract View createContentView();

	public View getContentView() {
		return mContentView;
	}

	public boolean shouldInterceptBack() {
		return false;
	}

	public void onCreate() {
		isActive = true;
	}

	public void onResume() {
		// The parent page is asked to lay out again only if this view has a pending layout request
		// and a parent page is set.
		if (mContentView != null
				&& mContentView.isLayoutRequested()) {
			if (mParentPage != null)
				mParentPage.getPageView().requestLayout();
		}
	}

	public void onPause() {
	}

	public void onDestroy() {
		isActive = false;
		// Passing null removes every pending message and callback, so loads finishing after
		// destroy do nothing.
		mHandler.removeCallbacksAndMessages(null);
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {

		return false;
	}

	@Override
	public void onTitleRightBtnClick() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public View findViewById(int id) {
		return PluginResUtil.findView(mContentView, id);
	}

	public View findViewById(View parent, int id) {
		return PluginResUtil.findView(parent, id);
	}

	public Activity getActivity() {
		return mContext;
	}

	@Override
	public void setIRefreshHostViewInTab(IRefreshHostViewInTab obj, int index) {

	}

	public void onBottomBtnClick() {

	}

	public List<ActionItem> getOpBottomBar() {
		return null;
	}

	@Override
	public TabModel toQTabModel() {
		return null;
	}

	@Override
	public int getDataSize() {
		return 0;
	}

	@Override
	public String getTabtitleString() {
		return null;
	}

	public void onLoadDataStart() {
	}

	public void loadDataList() {

	}

	public void startLoading() {
	}

	public void stopLoading() {
	}

	public void refreshListData() {
	}

	public void handleTabMessage(Message msg) {
	}

	@Override
	public void handlePackageChange(int flag, Intent intent) {
	}

	@Override
	public void setDataInThread(Object data) {

	}

	public boolean isActive() {
		return isActive;
	}

	public View getView() {
		return null;
	}
}
