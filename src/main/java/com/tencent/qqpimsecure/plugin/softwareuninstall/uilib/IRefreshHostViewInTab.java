package com.tencent.qqpimsecure.plugin.softwareuninstall.uilib;

/**
 * Callbacks a tab uses to refresh its host's chrome.
 */
public interface IRefreshHostViewInTab {
	public void refreshRightTopButton(int id);
	public void refreshTabTitle(int id);
	public void refreshBottomBar(int id);
	
}
