/*
 * Defines the contract a host uses to drive a tab: result forwarding, title-button clicks, package
 * changes, data handed over from a thread, and the tab's title, size and model.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.uilib;

import android.content.Intent;

import tcs.TabModel;

import uilib.components.item.ItemView;

public interface ITabViewInterface extends ItemView {
	public void onActivityResult(int requestCode, int resultCode, Intent data);
	public TabModel toQTabModel();
	public void onTitleRightBtnClick();
	public void setIRefreshHostViewInTab(IRefreshHostViewInTab refreshobj,int id);
	public int	getDataSize();
	public String getTabtitleString();
	public void handlePackageChange(int flag,Intent intent);
	public void setDataInThread(Object data);
}
