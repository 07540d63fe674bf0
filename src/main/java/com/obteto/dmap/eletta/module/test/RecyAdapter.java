/*
 * Shows a list of RecyBean rows, each with a start-time button and an action button, and lets the
 * user fill both in through two bottom dialogs that are built once per adapter and shared by all
 * rows. Tapping a row button opens the matching dialog, points that dialog's confirm button at the
 * row's holder and tags it with the row position. Confirming reads the wheels, writes the bean and
 * calls notifyDataSetChanged, so the button text is bound again. The wheel fields belong to the
 * adapter and are set only when a dialog opens, so each confirm relies on that open step having
 * run first.
 */
package com.obteto.dmap.eletta.module.test;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.view.CustomDialog;
import com.obteto.dmap.eletta.view.wheel.WheelView;
import com.obteto.dmap.eletta.view.wheel.adapters.ArrayWheelAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class RecyAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private List<RecyBean> mList = new ArrayList<>();
    private CustomDialog mActionDialog;
    private CustomDialog mTimeDialog;

    /**
     * Action labels for the action wheel; a bean's actionNum is the index of its chosen label in
     * this array.
     */
    private String[] mTitle = new String[]{"步行中", "静坐", "开始睡眠", "醒来浪会", "继续睡觉", "老子起床了！", "闲置手表"};
    /**
     * Wheel item texts, sized to the wheel ranges and filled by init.
     */
    private String[] mMonth = new String[12];
    private String[] mDay = new String[31];
    private String[] mHour = new String[24];
    private String[] mMin = new String[60];

    /**
     * Looked up from the dialogs each time one opens; the confirm cases in onClick read them.
     */
    private WheelView mActionWheel;
    private WheelView mMonthWheel;
    private WheelView mDayWheel;
    private WheelView mHourWheel;
    private WheelView mMinWheel;

    public RecyAdapter(Context context, List<RecyBean> list) {
        mContext = context;
        mList = list;
        mActionDialog = new CustomDialog(mContext, 200, 200, R.layout.mine_message_layout, R.style.Theme_dialog, Gravity.BOTTOM);
        mTimeDialog = new CustomDialog(mContext, 200, 200, R.layout.data_pick_dialog, R.style.Theme_dialog, Gravity.BOTTOM);

        init();
    }

    private void init() {
        // The month wheel holds the twelve months, "1" to "12", so index Calendar.MONTH shows the
        // month.
        for (int i = 0; i < mMonth.length; i++) {
            mMonth[i] = String.valueOf(i + 1);
        }
        // Days run "1" to "31", so wheel index 0 is day 1; hours and minutes below start at "0"
        // with no zero padding.
        for (int i = 0; i < mDay.length; i++) {
            mDay[i] = String.valueOf(i + 1);
        }
        for (int i = 0; i < mHour.length; i++) {
            mHour[i] = String.valueOf(i);
        }
        for (int i = 0; i < mMin.length; i++) {
            mMin[i] = String.valueOf(i);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Odd positions get type 1, even positions type 0.
        return position % 2 == 1 ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.recyler_item, parent, false);
        // Type 1 rows (odd positions) get a white background and the other rows the analysis date
        // color.
        view.setBackgroundColor(viewType == 1 ? mContext.getResources().getColor(R.color.white)
                : mContext.getResources().getColor(R.color.analysis_date_colors));
        return new RecyHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyHolder recyHolder = (RecyHolder) holder;
        // Tags are set on every bind, so a recycled holder's buttons resolve to the row it now
        // shows rather than the one it was built for.
        recyHolder.parentView.setTag(position);
        recyHolder.tvStart.setTag(position);
        recyHolder.tvAction.setTag(position);


        // Text colors are the reverse of the row background: white on even rows, the date color on
        // odd rows.
        recyHolder.realTimeTv.setTextColor(position % 2 == 0 ? mContext.getResources().getColor(R.color.white)
                : mContext.getResources().getColor(R.color.analysis_date_colors));
        recyHolder.statusTv.setTextColor(position % 2 == 0 ? mContext.getResources().getColor(R.color.white)
                : mContext.getResources().getColor(R.color.analysis_date_colors));

        RecyBean recyBean = mList.get(position);

        // A null field shows a placeholder prompt instead of the stored text.
        recyHolder.tvStart.setText(recyBean.getStartDate() == null ? "请输入开始时间" : recyBean.getStartDate());
        recyHolder.tvAction.setText(recyBean.getAction() == null ? "请选择事件状态" : recyBean.getAction());
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }


    /**
     * Listens both to its own row buttons and to the confirm buttons of the shared dialogs, so one
     * onClick handles opening and confirming.
     */
    private final class RecyHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView realTimeTv;
        TextView statusTv;
        Button tvStart;
        Button tvAction;

        View parentView;
        /**
         * Per-holder picker state; month presets the month wheel each time the time dialog opens,
         * and all four are set to the current time only in the single-empty-row case.
         */
        private int month = 0;
        private int day = 0;
        private int hour = 0;
        private int min = 0;

        public RecyHolder(View itemView) {
            super(itemView);
            parentView = itemView;
            realTimeTv = (TextView) itemView.findViewById(R.id.tv_real_time);
            statusTv = (TextView) itemView.findViewById(R.id.tv_status);
            tvStart = (Button) itemView.findViewById(R.id.begin_tv);
            tvAction = (Button) itemView.findViewById(R.id.data_tv);

            tvStart.setOnClickListener(this);
            tvAction.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // For row buttons the tag comes from onBindViewHolder; for dialog confirm buttons it
            // was copied from the row button when the dialog opened.
            int position = (int) v.getTag();
            int absPosition = Math.abs(position);
            RecyBean bean = mList.get(absPosition);
            switch (v.getId()) {
                case R.id.min_message_show_confrim_tv1:
                    String month = mMonth[mMonthWheel.getCurrentItem()];
                    String day = mDay[mDayWheel.getCurrentItem()];
                    String hour = mHour[mHourWheel.getCurrentItem()];
                    String min = mMin[mMinWheel.getCurrentItem()];
                    // For example, wheel texts "3", "7", "9" and "5" give "3月7日 9:5", because
                    // minutes are not zero-padded.
                    String dateTime = month + "月" + day + "日 " + hour + ":" + min;
                    Date date = new Date();
                    // Date months are 0-based, hence the -1. The year, seconds and milliseconds
                    // come from the current time. The day goes to 1 first, so that on the 31st a
                    // month of 30 days does not roll over into the next one.
                    date.setDate(1);
                    date.setMonth(Integer.valueOf(month) - 1);
                    date.setDate(Integer.valueOf(day));
                    date.setHours(Integer.valueOf(hour));
                    date.setMinutes(Integer.valueOf(min));
                    bean.setDate(date);
                    bean.setStartDate(dateTime);
                    mTimeDialog.dismiss();
                    // Rebinds every row so the start button shows the new text.
                    notifyDataSetChanged();
                    break;
                case R.id.min_message_show_confrim_tv2:
                    month = mMonth[mMonthWheel.getCurrentItem()];
                    day = mDay[mDayWheel.getCurrentItem()];
                    hour = mHour[mHourWheel.getCurrentItem()];
                    min = mMin[mMinWheel.getCurrentItem()];
                    dateTime = month + "月" + day + "日 " + hour + ":" + min;
                    mTimeDialog.dismiss();
                    notifyDataSetChanged();
                    break;
                case R.id.min_message_show_confrim_tv:
                    // The label and its index both come from the wheel's current position, so they
                    // always agree.
                    bean.setAction(mTitle[mActionWheel.getCurrentItem()]);
                    bean.setActionNum(mActionWheel.getCurrentItem());
                    mActionDialog.dismiss();
                    notifyDataSetChanged();
                    break;
                case R.id.begin_tv:
                    mTimeDialog.show();

                    // The month wheel goes to this holder's stored month before its adapter is
                    // set; the other wheels are not moved here unless the branch below runs.
                    mMonthWheel = (WheelView) mTimeDialog.findViewById(R.id.wheelView1);
                    mMonthWheel.setCurrentItem(this.month);
                    mDayWheel = (WheelView) mTimeDialog.findViewById(R.id.wheelView2);
                    mHourWheel = (WheelView) mTimeDialog.findViewById(R.id.wheelView3);
                    mMinWheel = (WheelView) mTimeDialog.findViewById(R.id.wheelView4);
                    mMonthWheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mMonth));
                    mDayWheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mDay));
                    mHourWheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mHour));
                    mMinWheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mMin));

                    // Only a list of exactly one row whose bean lacks a start time or action gets
                    // the wheels preset to now.
                    if (bean.isEmpty() && mList.size() == 1) {
                        long currentTimeMillis = System.currentTimeMillis();
                        Calendar calendar = Calendar.getInstance();
                        calendar.setTimeInMillis(currentTimeMillis);

                        this.day = calendar.get(Calendar.DAY_OF_MONTH);
                        this.hour = calendar.get(Calendar.HOUR_OF_DAY);
                        this.min = calendar.get(Calendar.MINUTE);
                        // calendar.get(Calendar.MONTH)返回值：0-11月份
                        this.month = calendar.get(Calendar.MONTH);

                        mMonthWheel.setCurrentItem(this.month);
                        // The day wheel is 0-based while DAY_OF_MONTH starts at 1, so the 15th
                        // selects index 14.
                        mDayWheel.setCurrentItem(this.day - 1);
                        mHourWheel.setCurrentItem(this.hour);
                        mMinWheel.setCurrentItem(this.min);
                    }

                    // Only the confirm button that writes the date into the bean is shown. The
                    // listener and tag are set again on each open, so confirming returns to this
                    // holder and the row that opened the dialog.
                    View view = mTimeDialog.findViewById(R.id.min_message_show_confrim_tv1);
                    view.setVisibility(View.VISIBLE);
                    mTimeDialog.findViewById(R.id.min_message_show_confrim_tv2).setVisibility(View.GONE);
                    view.setOnClickListener(this);
                    view.setTag(position);

                    break;
                case R.id.data_tv:
                    mActionDialog.show();
                    // A new adapter is given to the action wheel on every open.
                    mActionWheel = (WheelView) mActionDialog.findViewById(R.id.wheelView);
                    mActionWheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext, mTitle));

                    // As with the time dialog, the confirm button is tagged with the row that
                    // opened the dialog so the chosen action lands on that row's bean.
                    view = mActionDialog.findViewById(R.id.min_message_show_confrim_tv);
                    view.setOnClickListener(this);
                    view.setTag(position);
                    break;
                default:
                    break;
            }
        }
    }
}
