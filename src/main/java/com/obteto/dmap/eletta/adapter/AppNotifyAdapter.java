/*
 * Binds AppNotifyBean items to a settings list with two row kinds. Empty beans become spacer rows.
 * The rest become rows with an icon, a title, either a switch or an icon text, and an optional
 * right-hand text. getView reuses a recycled view only when its holder's stored type matches the
 * row's type, and otherwise builds a new one through loadView. The adapter holds no click logic;
 * each switch's tag holds its row position.
 */
package com.obteto.dmap.eletta.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.bean.AppNotifyBean;
import com.obteto.dmap.eletta.view.SmartSwitchView;

import java.util.ArrayList;
import java.util.List;

public class AppNotifyAdapter extends BaseAdapter {

    private Context mContext;

    private static final int EMPTY = 1;
    private static final int NORMAL = 2;
    private List<AppNotifyBean> mItemsList = new ArrayList<AppNotifyBean>();

    public AppNotifyAdapter(Context context, List<AppNotifyBean> list) {
        mContext = context;
        mItemsList = list;
    }

    @Override
    public int getCount() {
        return mItemsList.size();
    }

    @Override
    public Object getItem(int position) {
        return mItemsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        return mItemsList.get(position).isEmpty()?EMPTY:NORMAL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // An empty-row holder has none of the normal row's sub-views, so a view of the wrong type
        // is replaced by a fresh holder and view.
        if(convertView!=null){
            holder =(ViewHolder) convertView.getTag();
            if(holder.mType != getItemViewType(position)){
                holder = new ViewHolder();
                convertView = loadView(position,holder);
            }
        }else{
            holder = new ViewHolder();
            convertView = loadView(position,holder);
        }

        AppNotifyBean itemBean = mItemsList.get(position);
        // Empty rows return here before any sub-view is touched, since their holder fields are
        // null.
        if (itemBean == null || EMPTY == getItemViewType(position)) {
            return convertView;
        }
        holder.mIconImg.setImageResource(itemBean.getmIcon());
        holder.mTitleTv.setText(itemBean.getmTitle());
        // Rows with isChangTip show the switch, checked from isSelect. Other rows show mIconTv
        // instead.
        if(itemBean.isChangTip()){
            holder.mSwitchView.setVisibility(View.VISIBLE);
            holder.mSwitchView.setCheck(itemBean.isSelect());
            holder.mIconTv.setVisibility(View.GONE);
        }else{
            holder.mSwitchView.setVisibility(View.GONE);
            holder.mIconTv.setVisibility(View.VISIBLE);
        }
        // The last row always hides mIconTv, even when the branch above showed it.
        if(position == mItemsList.size()-1){
            holder.mIconTv.setVisibility(View.GONE);
        }
        // The right text is hidden when empty, so a recycled row drops the previous row's text.
        if(!TextUtils.isEmpty(itemBean.getmRightText())){
            holder.mRightTextTv.setVisibility(View.VISIBLE);
            holder.mRightTextTv.setText(itemBean.getmRightText());
        }else{
            holder.mRightTextTv.setVisibility(View.GONE);
        }
        holder.mSwitchView.setTag(position);
        return convertView;
    }

    private View loadView(int position, ViewHolder holder) {
        View convertView;
        // Empty rows inflate the spacer layout and set only mType. Normal rows also cache their
        // sub-views.
        if(EMPTY == getItemViewType(position)){
            convertView = LayoutInflater.from(mContext). inflate(R.layout.item_bean_empty_layout, null);
            holder.mType = EMPTY;
        }else{
            convertView = LayoutInflater.from(mContext). inflate(R.layout.item_bean_layout, null);
            holder.mIconImg = (ImageView) convertView
                    .findViewById(R.id.item_bean_img);
            holder.mTitleTv = (TextView) convertView
                    .findViewById(R.id.item_bean_tv);
            holder.mSwitchView = (SmartSwitchView) convertView
                    .findViewById(R.id.item_bean_switch_view);
            holder.mRightTextTv = (TextView) convertView.findViewById(R.id.item_bean_tip_tv);
            holder.mIconTv = (TextView)convertView.findViewById(R.id.item_bean_icon_tv);
            holder.mType = NORMAL;
        }
        convertView.setTag(holder);
        return convertView;
    }



    class ViewHolder {
        public ImageView mIconImg;

        public TextView mTitleTv;

        public SmartSwitchView mSwitchView;

        public boolean isEmpty;

        int mType;
        public TextView mRightTextTv;
        public TextView mIconTv;
    }
}
