/*
 * Binds settings rows on the shared item_mine_row layout, switching each row between a gap and its
 * content. A content row shows the icon, title, right-hand text and right-hand image. Either image
 * is hidden when its resource id is not positive. showGap is package-visible so that ItemAdapter
 * uses the same gap/content toggle on the same layout.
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
import com.obteto.dmap.eletta.bean.InnerItemBean;

import java.util.List;

/**
 * Settings rows: optional icon, title, right-hand text and right-hand image (none when the id is 0
 * or -1); an empty bean is a gap.
 */
public class InnerItemAdapter extends BaseAdapter {

    private Context mContext;
    private List<InnerItemBean> mList;

    public InnerItemAdapter(Context context, List<InnerItemBean> list) {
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
        InnerItemBean bean = mList.get(position);
        // Runs for every row, gap or not, because a recycled view may still show the other state.
        showGap(convertView, bean.isEmpty());
        if (!bean.isEmpty()) {
            showImage((ImageView) convertView.findViewById(R.id.item_row_icon), bean.getmIcon());
            ((TextView) convertView.findViewById(R.id.item_row_title)).setText(bean.getmTitle());
            TextView tip = (TextView) convertView.findViewById(R.id.item_row_tip);
            // Made visible on each bind; ItemAdapter hides this same view on the shared layout.
            tip.setVisibility(View.VISIBLE);
            tip.setText(bean.getmRightTip());
            showImage((ImageView) convertView.findViewById(R.id.item_row_right), bean.getmRightTipDrawable());
        }
        return convertView;
    }

    static void showGap(View row, boolean gap) {
        row.findViewById(R.id.item_row_gap).setVisibility(gap ? View.VISIBLE : View.GONE);
        row.findViewById(R.id.item_row_content).setVisibility(gap ? View.GONE : View.VISIBLE);
    }

    /**
     * Any id of 0 or below, such as 0 or -1, hides the view and leaves its image unchanged; a
     * positive id is shown and set.
     */
    private static void showImage(ImageView view, int res) {
        view.setVisibility(res > 0 ? View.VISIBLE : View.GONE);
        if (res > 0) {
            view.setImageResource(res);
        }
    }
}
