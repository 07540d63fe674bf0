/*
 * Shows ClearBean items as rows with a title, a data text and a status image: list_sel2 when the
 * bean's status is true, list_sel1 otherwise. Views are recycled through a ViewHolder kept in the
 * tag. A null bean leaves the recycled row's previous content in place.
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
import com.obteto.dmap.eletta.bean.ClearBean;

import java.util.List;

public class ClearAdapter extends BaseAdapter{

	private Context mContext;
	private List<ClearBean> mList;
	
	public ClearAdapter(Context context, List<ClearBean> list) {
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
	  ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_person_clear, null);
			holder.mTitleTv = (TextView) convertView.findViewById(R.id.item_clear_title_tv);
			holder.mDataTv = (TextView) convertView.findViewById(R.id.item_clear_data_tv);
			holder.mStatusImg = (ImageView) convertView.findViewById(R.id.item_clear_status_img);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
		}
		ClearBean bean = mList.get(position);
		if(bean != null){
			holder.mTitleTv.setText(bean.getmTitle());
			holder.mDataTv.setText(bean.getmData());
			// The image is set on both branches, so a recycled row never keeps the previous bean's
			// status.
			if(bean.ismStatus()){
				holder.mStatusImg.setImageResource(R.drawable.list_sel2);
			}else{
				holder.mStatusImg.setImageResource(R.drawable.list_sel1);
			}
		}
		return convertView;
	}

	/**
	 * 封装
	 */
	private class ViewHolder{
		TextView mTitleTv;
		TextView mDataTv;
		ImageView mStatusImg;
	}
}
