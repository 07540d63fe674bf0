/*
 * Binds the Play tab's rows on item_bean_layout: icon and title on every row, then either a
 * SmartSwitchView or an arrow view on the right. The bean's change-tip flag picks which of the two
 * is visible, and its time flag sets the switch's state. Rows are not treated as gaps here, so
 * isEmpty is not read.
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
import com.obteto.dmap.eletta.view.SmartSwitchView;

import java.util.List;

/**
 * The Play tab's rows: icon and title, then a switch on a switch row (isChangTip) or an arrow.
 */
public class ItemAdapterV2 extends BaseAdapter {
    private Context mContext;
    private List<ItemBean> mList;

    public ItemAdapterV2(Context context, List<ItemBean> list) {
        this.mContext = context;
        this.mList = list;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_bean_layout, parent, false);
        }
        ItemBean bean = mList.get(position);
        ((ImageView) convertView.findViewById(R.id.item_bean_img)).setImageResource(bean.getmIcon());
        ((TextView) convertView.findViewById(R.id.item_bean_tv)).setText(bean.getmTitle());
        // The check state is set even when the switch is hidden, so a recycled row does not carry
        // an old state into a switch row.
        SmartSwitchView switchView = (SmartSwitchView) convertView.findViewById(R.id.item_bean_switch_view);
        // PlayFragment keeps a switch row's state in the bean's time flag.
        switchView.setCheck(bean.isTime());
        switchView.setVisibility(bean.isChangTip() ? View.VISIBLE : View.GONE);
        // Exactly one of switch and arrow is visible, since both read isChangTip with opposite
        // results.
        convertView.findViewById(R.id.item_bean_icon_tv).setVisibility(bean.isChangTip() ? View.GONE : View.VISIBLE);
        return convertView;
    }
}
