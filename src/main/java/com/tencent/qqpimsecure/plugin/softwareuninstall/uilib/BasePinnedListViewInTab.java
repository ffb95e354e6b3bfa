/*
 * Builds a tab's content as a pinned-header list plus an idle panel, and shows one or the other
 * depending on whether the adapter has any rows. createContentView inflates the layout and wires a
 * PinnedListAdapter from the subclass's createPinnedDataList and its optional extension, header
 * and idle views. To replace data, call setDataList and then notifyListDataSetChanged, which runs
 * the empty check again; updatePart refreshes one item in place.
 */
package com.tencent.qqpimsecure.plugin.softwareuninstall.uilib;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.qqpimsecure.plugin.softwareuninstall.R;
import com.tencent.qqpimsecure.plugin.softwareuninstall.common.PluginResUtil;

import java.util.List;

import tcs.BaseItem;
import tcs.PinnedGroup;

import uilib.components.list.PinnedListAdapter;
import uilib.components.list.PinnedListExtension;
import uilib.components.list.QPinnedHeaderListView;

public abstract class BasePinnedListViewInTab extends BaseViewInTab {
	protected QPinnedHeaderListView mListView;
	protected PinnedListAdapter mAdapter;
	protected View mHeaderView;
	private ViewGroup mIdleView;

	
	public BasePinnedListViewInTab(Activity context) 
	{
		super(context);
	}

	public QPinnedHeaderListView getListView()
	{
		return mListView;
	}
	
	public void setDataList(List<PinnedGroup> datalist) 
	{
		mAdapter.setDataList(datalist);
	}
	
	public void notifyListDataSetChanged()
	{
		mAdapter.notifyDataSetChanged();
		handleIdleDis();
	}
	
	public int getItemPosition(BaseItem item)
	{
		return mAdapter.getItemPosition(item);
	}
	
	protected abstract List<PinnedGroup> createPinnedDataList();
	
	protected PinnedListExtension getExtensionImpl()
	{
		return null;
	}
	
	protected View createHeaderView()
	{
		return null;
	}

	protected View createFooterView()
	{
		return null;
	}
	
	@Override
	protected View createContentView() {
		// This runs from the BaseViewInTab constructor, so these hooks are called before any
		// subclass constructor body has assigned its fields.
		List<PinnedGroup> dataList = createPinnedDataList(); 
		PinnedListExtension extensionImpl = getExtensionImpl();
		View contentView = PluginResUtil.getInstance().inflate(mContext,
				R.layout.layout_baseviewintab_2, null);
		mListView = (QPinnedHeaderListView)PluginResUtil.findView(contentView, R.id.qlistview);
		mAdapter = new PinnedListAdapter(mContext,dataList,extensionImpl);
		
	    mHeaderView = createHeaderView();
	    if (mHeaderView != null)
	    {
			mListView.addHeaderView(mHeaderView);
	    }
		
	    mListView.setDisableChildrenDrawingCache(true);
		mListView.setAdapter(mAdapter);
		
		mIdleView = (ViewGroup)PluginResUtil.findView(contentView, R.id.idle_layout);
		View idleViewImpl = createIdleView();
		if (idleViewImpl != null)
		{
			mIdleView.addView(idleViewImpl);
		}
		// Sets the starting visibility, so a list that begins empty is hidden behind the idle
		// panel.
		handleIdleDis();
		return contentView;
	}
	
	public List<PinnedGroup> getDataList()
	{
		return mAdapter.getDataList();
	}
	
	/**
	 * Refreshes the items one by one through updatePart; an empty list changes nothing.
	 */
	public void updateParts(List<BaseItem> dataList)
	{
		for (BaseItem data:dataList)
		{
			updatePart(data);
		}
	}
	
	public void updatePart(BaseItem data)
	{
		mAdapter.notifyPart(mListView, data);
	}
	
	public void addOperationBar(View barImplView)
	{
		// bottom_layout is looked up in the inflated content view, and each call appends one more
		// bar after any views already there.
		ViewGroup bottomContainer = (ViewGroup)findViewById(R.id.bottom_layout);
		bottomContainer.addView(barImplView);
	}

	protected View createIdleView()
	{
		return null;
	}
	
	public void handleIdleDis()
	{
		// Example: data that yields zero adapter rows hides the list (GONE) and shows the idle
		// panel; one or more rows reverses both views.
		if (mAdapter.getCount() == 0)
		{
			mListView.setVisibility(View.GONE);
			mIdleView.setVisibility(View.VISIBLE);
		}
		else
		{
			mListView.setVisibility(View.VISIBLE);
			mIdleView.setVisibility(View.GONE);
		}
	}
}
