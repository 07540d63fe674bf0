/*
 * Binds the Mine tab's rows on item_mine_row, using InnerItemAdapter.showGap to switch between a
 * gap and content. Content rows set the icon and title, hide the right-hand tip text and show the
 * fixed back-arrow drawable on the right. Unlike InnerItemAdapter, the icon is set without a
 * check, so every non-empty bean needs a valid icon id.
 */
package com.obteto.dmap.eletta.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.bean.ItemBean;

import java.util.List;

/**
 * Mine tab rows: icon, title and arrow; an empty bean is a gap.
 */
public class ItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<ItemBean> mList;

    public ItemAdapter(Context context, List<ItemBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_mine_row, parent, false);
        }
        ItemBean bean = mList.get(position);
        // Toggled on every bind so a recycled row can go from content to gap and back.
        InnerItemAdapter.showGap(convertView, bean.isEmpty());
        if (!bean.isEmpty()) {
            ((ImageView) convertView.findViewById(R.id.item_row_icon)).setImageResource(bean.getmIcon());
            ((TextView) convertView.findViewById(R.id.item_row_title)).setText(bean.getmTitle());
            // Rows here carry no right-hand text.
            convertView.findViewById(R.id.item_row_tip).setVisibility(View.GONE);
            ((ImageView) convertView.findViewById(R.id.item_row_right)).setImageResource(R.drawable.icon_fanhui);
        }
        return convertView;
    }
}
