/*
 * Lists a day's detail runs. Each row shows a start–end time range, a sleep or awake label and a
 * coloured marker. getView reuses a recycled row when it gets one and reads the bean at that
 * position. It formats both ends of the run through DateShowUtil against the page's date, then
 * picks the label and colour from the bean's mode. Any mode other than awake is drawn as sleep.
 */
package com.obteto.dmap.eletta.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.bean.DayDetailBean;
import com.obteto.dmap.eletta.utils.DateShowUtil;

import java.util.Date;
import java.util.List;

/**
 * The rows of the day's detail page: when each run of sleep or of being awake started and ended.
 */
public class DetailAdapter extends BaseAdapter {
    private Context mContext;
    private List<DayDetailBean> mList;
    /**
     * The day the page shows; it goes with each time to DateShowUtil as the date to format
     * against.
     */
    private Date mDate;

    public DetailAdapter(Context context, List<DayDetailBean> list, Date date) {
        mContext = context;
        mList = list;
        mDate = date;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.day_detail_item_layout, parent, false);
        }
        DayDetailBean bean = mList.get(position);
        // Only MODE_AWAKE counts as awake; MODE_SLEEP and any other value get the sleep label and
        // the deep-sleep colour.
        boolean awake = DayDetailBean.MODE_AWAKE == bean.getmMode();
        // DateShowUtil changes the Date it is given, so it gets copies.
        String time = DateShowUtil.getStringFromDate((Date) bean.getmStartTime().clone(), mDate) + " - "
                + DateShowUtil.getStringFromDate((Date) bean.getmEndTime().clone(), mDate);
        ((TextView) convertView.findViewById(R.id.day_detail_time_tv)).setText(time);
        TextView modeTv = (TextView) convertView.findViewById(R.id.day_detail_mode_tv);
        modeTv.setText(awake ? R.string.day_detail_awake : R.string.day_detail_sleep);
        convertView.findViewById(R.id.day_detail_mode_view).setBackgroundResource(
                awake ? R.color.day_awake_color : R.color.day_deep_sleep_color);
        return convertView;
    }
}
