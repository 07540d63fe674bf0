/*
 * Lists AppInfoBean items as header rows, which are beans reporting empty, or app rows with an
 * icon, a name and a switch. The switch mirrors a per-package flag stored in UserDefaults. Tapping
 * an app row flips that stored flag, replaces the list with AppInfoUtil's sorted version and
 * redraws. The header at position 0 also carries an all-apps switch. When that switch is selected,
 * a tap unchecks it and passes the list through clearAllInfoBeansStatus.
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
import com.obteto.dmap.eletta.bean.AppInfoBean;
import com.obteto.dmap.eletta.utils.AppInfoUtil;
import com.obteto.dmap.eletta.utils.DisplayUtil;
import com.obteto.dmap.eletta.view.SmartSwitchView;
import com.smart.smartutils.db.UserDefaults;

import java.util.List;

public class AppAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Row kinds returned by getItemViewType: EMPTY for header rows and NORMAL for app rows.
     * getView uses them to choose how to bind the one shared layout.
     */
    private static final int EMPTY = 1;
    private static final int NORMAL = 2;
    private Context mContext;
    private List<AppInfoBean> mList;

    public AppAdapter(Context mContext, List<AppInfoBean> mList) {
        this.mContext = mContext;
        this.mList = mList;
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
    public int getItemViewType(int position) {
        return mList.get(position).isEmpty()?EMPTY:NORMAL;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Both row kinds share one layout. The row click listener is attached once here and
            // finds its position through the tag set at the end of getView.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_app_layout, null);
            holder.mIconImg = (ImageView) convertView
                    .findViewById(R.id.item_bean_img);
            holder.mTitleTv = (TextView) convertView
                    .findViewById(R.id.item_bean_tv);
            holder.mSwitchView = (SmartSwitchView) convertView
                    .findViewById(R.id.item_bean_switch_view);
            holder.mViewGroupLayout = (ViewGroup) convertView
                    .findViewById(R.id.app_empty_layout);
            holder.mEmptyTitltTv = (TextView) convertView
                    .findViewById(R.id.app_empty_title);
            holder.mItemParentLayout = (ViewGroup) convertView.findViewById(R.id.item_parent);
            // Found by the same id as mViewGroupLayout, so both fields refer to the same view.
            holder.mEmptyParentLayout = (ViewGroup) convertView.findViewById(R.id.app_empty_layout);
            holder.mAllSwitchView = (SmartSwitchView)convertView.findViewById(R.id.item_bean_all_switch_view);
            holder.mItemParentLayout.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AppInfoBean appInfoBean = mList.get(position);
        // App rows are 50dp high and header rows 40dp. A null bean skips both branches and leaves
        // the recycled row as it was.
        if(appInfoBean!=null&&EMPTY!=getItemViewType(position)){
            setLayoutParams(holder.mItemParentLayout,holder.mEmptyParentLayout,50);
            showNormalType(holder, appInfoBean, position);
        }else if(appInfoBean!=null&&EMPTY==getItemViewType(position)){
            setLayoutParams(holder.mItemParentLayout,holder.mEmptyParentLayout,40);
            showEmptyType(holder, appInfoBean, position);
        }
        // Rewritten on every bind, so onClick reads the row currently shown rather than the one
        // the view was created for.
        holder.mItemParentLayout.setTag(position);
        return convertView;
    }

    /**
     * Header views are hidden. The switch reflects the flag stored for the app's package, not the
     * bean's own select field.
     */
    private void showNormalType(ViewHolder holder, AppInfoBean appInfoBean, int position) {
        holder.mViewGroupLayout.setVisibility(View.GONE);
        holder.mIconImg.setImageDrawable(appInfoBean.getmIcon());
        holder.mTitleTv.setText(appInfoBean.getmAppName());
        if (isPermission(appInfoBean.getmPakager())) {
            holder.mSwitchView.setCheck(true);
        } else {
            holder.mSwitchView.setCheck(false);
        }
    }

    private void showEmptyType(ViewHolder holder, AppInfoBean appInfoBean, int position) {
        holder.mViewGroupLayout.setVisibility(View.VISIBLE);
        holder.mEmptyTitltTv.setText(appInfoBean.getmEmptyTitle());
        // Only the header at position 0 shows the all-apps switch, checked from the bean's
        // isFirst. Each bind attaches a new listener, replacing the previous one.
        if(position == 0){
            holder .mAllSwitchView.setVisibility(View.VISIBLE);
            if (appInfoBean.isFirst()) {
                holder.mAllSwitchView.setCheck(true);
            } else {
                holder.mAllSwitchView.setCheck(false);
            }
            holder.mAllSwitchView.setOnClickListener(new MyAllSwitchListener());
            holder.mAllSwitchView.changeTheStyle(R.drawable.icon_green_anniu_di,R.drawable.icon_green_anniu_yuan,R.drawable.icon_green_anniu_yuan1);
        }else{
            holder .mAllSwitchView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the stored flag for the package, passing false as the default when nothing is stored.
     */
    private boolean isPermission(String pakager) {
        return UserDefaults.getUserDefault().getNotiApp(pakager,false);
    }

    /**
     * Acts only when the switch is currently selected: it unchecks it, replaces mList with the
     * result of clearAllInfoBeansStatus and refreshes. A tap on an unselected switch does nothing.
     */
    private class MyAllSwitchListener implements View.OnClickListener{

        @Override
        public void onClick(View view) {
            if(view instanceof SmartSwitchView){
                SmartSwitchView allSwitchView = (SmartSwitchView)view;
                if(allSwitchView.isSelected()){
                    allSwitchView.setCheck(false);
                    mList = AppInfoUtil.clearAllInfoBeansStatus(mContext,mList);
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Gives the row container and the header container the same dp height, converted to pixels.
     * Both views must already have layout params.
     */
    private void setLayoutParams(View view,View emptyView, int height) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        params.height = DisplayUtil.dip2px(mContext, height);
        view.setLayoutParams(params);
        ViewGroup.LayoutParams emptyParams = emptyView.getLayoutParams();
        emptyParams.height = DisplayUtil.dip2px(mContext, height);
        emptyView.setLayoutParams(emptyParams);
    }

    class ViewHolder {
        public ImageView mIconImg;

        public TextView mTitleTv;

        public SmartSwitchView mSwitchView;

        public boolean isEmpty;
        public ViewGroup mViewGroupLayout;
        public TextView mEmptyTitltTv;
        public ViewGroup mItemParentLayout;
        public ViewGroup mEmptyParentLayout;
        public SmartSwitchView mAllSwitchView;
    }

    @Override
    public void onClick(View v) {
        // The tag is the Integer position set in getView. On an app row, the new state is the
        // inverse of the stored flag and is written back to UserDefaults. mList is then reassigned
        // to whatever getSortInfoBeans returns, and the list is redrawn. Header rows ignore the
        // tap.
        int position = (Integer) v.getTag();
        AppInfoBean infoBean = mList.get(position);
        if(!infoBean.isEmpty()){
            infoBean.setSelect(!isPermission(infoBean.getmPakager()));
            UserDefaults.getUserDefault().setNotiApp(infoBean.getmPakager(),infoBean.isSelect());
            mList = AppInfoUtil.getSortInfoBeans(mContext,mList);
            notifyDataSetChanged();
        }

    }
}
