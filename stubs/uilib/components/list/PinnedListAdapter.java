// Stand-in for the host app: the UI library's adapter over groups of items (a header row per group
// that has a header, then the group's item rows).
package uilib.components.list;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tcs.BaseItem;
import tcs.GroupHeaderModel;
import tcs.PinnedGroup;

public class PinnedListAdapter extends BaseAdapter {

    private final Context mContext;
    private List<PinnedGroup> mDataList;

    /** The plug-in passes no extension; the stand-in has no use for one. */
    public PinnedListAdapter(Context context, List<PinnedGroup> dataList, PinnedListExtension extension) {
        mContext = context;
        mDataList = dataList;
    }

    public void setDataList(List<PinnedGroup> dataList) {
        mDataList = dataList;
        notifyDataSetChanged();
    }

    public List<PinnedGroup> getDataList() {
        return mDataList;
    }

    @Override
    public int getCount() {
        int count = 0;
        for (PinnedGroup group : mDataList) {
            count += (group.getHeader() != null ? 1 : 0) + group.getItems().size();
        }
        return count;
    }

    /** The row's GroupHeaderModel or BaseItem. */
    @Override
    public Object getItem(int position) {
        for (PinnedGroup group : mDataList) {
            if (group.getHeader() != null) {
                if (position == 0) {
                    return group.getHeader();
                }
                position--;
            }
            if (position < group.getItems().size()) {
                return group.getItems().get(position);
            }
            position -= group.getItems().size();
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object row = getItem(position);
        if (row instanceof BaseItem) {
            return ((BaseItem) row).createView(mContext);
        }
        TextView header = new TextView(mContext);
        header.setText(((GroupHeaderModel) row).getTitle());
        return header;
    }

    /** The item's row position, or -1 when it is in no group. */
    public int getItemPosition(BaseItem item) {
        int position = 0;
        for (PinnedGroup group : mDataList) {
            if (group.getHeader() != null) {
                position++;
            }
            int index = group.getItems().indexOf(item);
            if (index >= 0) {
                return position + index;
            }
            position += group.getItems().size();
        }
        return -1;
    }

    /** Shows the item's current state; the stand-in rebuilds every row to do it. */
    public void notifyPart(QPinnedHeaderListView listView, BaseItem item) {
        notifyDataSetChanged();
    }

    /** Puts {@code newItem} in the place of {@code oldItem}. */
    public void updateItem(BaseItem newItem, BaseItem oldItem) {
        for (PinnedGroup group : mDataList) {
            int index = group.getItems().indexOf(oldItem);
            if (index >= 0) {
                group.getItems().set(index, newItem);
            }
        }
    }
}
