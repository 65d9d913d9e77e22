/*
 * List adapter for a column of strings (the scene modes), with a marker on the selected row;
 * the string twin of MySetAdapter.
 */
package com.ralvazo.ldwinnovation.myapplication.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvazo.ldwinnovation.myapplication.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class MySetModeAdapter extends BaseAdapter {

    private LayoutInflater mLayoutInflater;
    /**
     * The rows are shown in list order and held by reference, so the caller's changes appear only
     * after notifyDataSetChanged.
     */
    private List<String> datas;

    /** -1 means no row is marked. */
    private int selectedIndex = -1;

    public MySetModeAdapter(Context mContext, List<String> datas) {
        this.datas = datas;
        this.mLayoutInflater = LayoutInflater.from(mContext);
    }

    /**
     * Only one row is marked at a time, and an index outside 0..count-1 hides every marker.
     * Notifying redraws the visible rows so the old marker goes away; for example, 2 then 0 hides
     * row 2's marker and shows row 0's.
     */
    public void setSelectedIndex(int index) {
        selectedIndex = index;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return datas.size();
    }

    @Override
    public Object getItem(int i) {
        return datas.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids stay stable only while the list is not reordered.
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A recycled row reuses the holder from its tag. Only a newly inflated row is scaled by
        // AutoUtils, so autoSize is never applied twice to one view.
        if (view == null) {
            viewHolder = new ViewHolder();
            view = mLayoutInflater.inflate(R.layout.fg_set_list_item, null);
            viewHolder.tv = (TextView) view.findViewById(R.id.fg_set_item_tv);
            viewHolder.iv = (ImageView) view.findViewById(R.id.fg_set_item_iv);
            view.setTag(viewHolder);
            AutoUtils.autoSize(view);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        viewHolder.tv.setText(datas.get(i));
        // The marker's visibility is set on every bind, both ways, because a recycled row may
        // still show the marker of another position.
        viewHolder.iv.setVisibility(selectedIndex == i ? View.VISIBLE : View.GONE);
        return view;
    }

    private static class ViewHolder {
        private TextView tv;
        private ImageView iv;
    }
}
