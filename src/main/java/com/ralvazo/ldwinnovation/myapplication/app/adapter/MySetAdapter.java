/*
 * Backs a list of integer options: each row shows its number followed by a unit string from
 * resources, or a "never" string when the value is 0. At most one row, the one whose position
 * equals selectedIndex, shows its marker image. Row views are inflated once and reused through a
 * ViewHolder kept in the view's tag.
 */
package com.ralvazo.ldwinnovation.myapplication.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvazo.ldwinnovation.myapplication.R;
import com.zhy.autolayout.utils.AutoUtils;

import java.util.List;

public class MySetAdapter extends BaseAdapter{

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private List<Integer> datas;
    /**
     * Unit text read once in the constructor and appended to every non-zero value.
     */
    private String min;//单位

    public MySetAdapter(Context mContext, List<Integer> datas) {
        this.mContext = mContext;
        this.datas = datas;
        this.mLayoutInflater=LayoutInflater.from(mContext);
        min = mContext.getResources().getString(R.string.min);
    }

    /**
     * -1 matches no position, because positions start at 0, so no marker shows until
     * setSelectedIndex is called.
     */
    private int selectedIndex = -1;

    /**
     * Redraws all rows, so the marker moves from the old position to the new one.
     */
    public void setSelectedIndex(int index){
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
        return i;
    }

    /**
     * A null view means a new row: it is inflated, its holder is stored as the tag, and
     * AutoUtils.autoSize runs once; a reused view only reads its holder back.
     */
    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        Log.i("AAA",datas.get(i)+"");
        ViewHolder viewHolder=null;
        if(view == null){

            viewHolder=new ViewHolder();
            view=mLayoutInflater.inflate(R.layout.fg_set_list_item,null);

            viewHolder.tv= (TextView) view.findViewById(R.id.fg_set_item_tv);
            viewHolder.iv= (ImageView) view.findViewById(R.id.fg_set_item_iv);

            view.setTag(viewHolder);

            AutoUtils.autoSize(view);
        }else{
            viewHolder= (ViewHolder) view.getTag();
        }
        // For example, 0 shows the "never" string, while 15 shows "15" followed by the unit text.
        if(datas.get(i) == 0){
            viewHolder.tv.setText(R.string.never);
        }else {
            viewHolder.tv.setText(datas.get(i) + min);
        }
        if(selectedIndex == i){
            viewHolder.iv.setVisibility(View.VISIBLE);
        }else {
            viewHolder.iv.setVisibility(View.GONE);
        }
        return view;
    }

    private static class ViewHolder{

        private TextView tv;
        private ImageView iv;

    }
}
