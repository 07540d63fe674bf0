/*
 * Shows scan results as rows of device name and a signal-strength text. setNotify swaps in a new
 * list and redraws, so the caller keeps the list and the adapter only reads it. getView uses the
 * view-holder pattern: it finds the two text views once per inflated row and keeps them in the
 * row's tag.
 */
package com.obteto.dmap.eletta.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.bean.DeviceEntity;

import java.util.List;

/**
 * The scanned watches: name and signal strength per row.
 */
public class DeviceAdapter extends BaseAdapter {

    private Context mContext;
    private List<DeviceEntity> mList;

    public DeviceAdapter(Context context, List<DeviceEntity> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Replaces the list reference rather than copying it, then notifies so the list view asks
     * getCount and getView again.
     */
    public void setNotify(List<DeviceEntity> list) {
        mList = list;
        notifyDataSetChanged();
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
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_device, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.item_device_name_tv);
            holder.near = (TextView) convertView.findViewById(R.id.item_device_near_tv);
            convertView.setTag(holder);
        } else {
            // A recycled row was built in the branch above, which set its tag to a ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        DeviceEntity entity = mList.get(position);
        holder.name.setText(entity.getName());
        // device_rssi is a format string; the rssi integer fills its placeholder.
        holder.near.setText(mContext.getString(R.string.device_rssi, entity.getRssi()));
        return convertView;
    }

    public static class ViewHolder {
        public TextView name;
        public TextView near;
    }
}
