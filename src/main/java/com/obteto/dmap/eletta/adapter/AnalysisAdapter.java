/*
 * Binds AnaDateBean items to grid cells that show a day, a week or a month, or a blank placeholder
 * when the bean is empty. Day cells draw sport and sleep progress plus a completion icon. Week
 * cells switch between a normal face and a pressed face that shows the week label and date range.
 * Month cells show the month text. The cell whose bean is the current position stores its index in
 * mNowCurrent, and cells bound later compare against it to turn gray and unclickable. Week cells
 * handle their own taps: a first tap shows the pressed face, and a second opens WeekActivity with
 * the whole list.
 */
package com.obteto.dmap.eletta.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.bean.AnaDateBean;
import com.obteto.dmap.eletta.bean.AnaProgressBean;
import com.obteto.dmap.eletta.module.analysis.WeekActivity;
import com.obteto.dmap.eletta.utils.AnaDateUtil;
import com.obteto.dmap.eletta.utils.SpanUtil;
import com.obteto.dmap.eletta.view.SmartPercentageView;
import com.smart.smartutils.untils.LanguageUtil;
import com.smart.smartutils.untils.MonthUtil;
import com.smart.smartutils.untils.SimpleDateUtils;
import com.smart.smartutils.version.VersionInit;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AnalysisAdapter extends BaseAdapter implements View.OnClickListener {
    private List<AnaDateBean> mList = new ArrayList<AnaDateBean>();
    private Context mContext;
    /**
     * Index of the cell whose bean is the current position, or Integer.MAX_VALUE until such a cell
     * has been bound. notifyDataSetChanged resets it, so each refresh finds the current cell
     * again.
     */
    public int mNowCurrent = Integer.MAX_VALUE;
    private int mLastClick = Integer.MAX_VALUE;

    public AnalysisAdapter(Context context, List<AnaDateBean> list) {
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
        // Inflates the cell once and caches its sub-views in the tag. onClick reads this same tag
        // back to learn which position was tapped.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.ana_day_layout, null);
            holder.showTv = (TextView) convertView.findViewById(R.id.ana_day_layout);
            holder.mViewParentView = convertView.findViewById(R.id.ana_parent);
            holder.mSportSmartPercentageView = (SmartPercentageView) convertView.findViewById(R.id.ana_sport_precntage_view);
            holder.mSleepSmartPercentageView = (SmartPercentageView) convertView.findViewById(R.id.ana_sleep_precntage_view);
            holder.mIconImage = (ImageView) convertView.findViewById(R.id.day_ana_img);
            holder.mNormalView = convertView.findViewById(R.id.ana_top_layout);
            holder.mBottomView = convertView.findViewById(R.id.ana_month_press_layout);
            holder.mAnaPressTv = (TextView) convertView.findViewById(R.id.ana_month_press_tv);
            holder.mAnaPressDateTv = (TextView) convertView.findViewById(R.id.ana_month_press_date_tv);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        AnaDateBean bean = mList.get(position);
        // Set on every bind, as views are recycled between beans: week rows take their own
        // clicks, and any other cell hands its click back to the grid.
        if (bean.isWeek()) {
            convertView.setOnClickListener(this);
        } else {
            convertView.setOnClickListener(null);
            convertView.setClickable(false);
        }
        // Only non-empty beans get the white background and a day, week or month face. A bean that
        // is none of the three keeps whatever the reused cell showed before.
        if (!bean.isEmpty()) {
            setViewVisible(holder, View.VISIBLE);
            convertView.setBackgroundResource(R.color.white);
            holder.mViewParentView.setBackgroundResource(R.color.white);
            if (bean.isDay()) {
                showDayDisplay(holder, bean, position);
            } else if (bean.isWeek()) {
                showWeekDisplay(holder, bean, position);
            } else if (bean.isMonth()) {
                showMonthDisplay(holder, bean, position);
            }
        } else {
            // Placeholder cells hide the parent view and clear the text, so a recycled cell shows
            // no leftover label.
            setViewVisible(holder, View.INVISIBLE);
            convertView.setBackgroundResource(R.color.play_bg_color);
            holder.mViewParentView.setBackgroundResource(R.color.play_bg_color);
            holder.showTv.setText("");
        }

        return convertView;
    }

    /**
     * Only the parent view is toggled. The child views keep whatever visibility the last bind gave
     * them.
     */
    private void setViewVisible(ViewHolder holder, int visible) {
        holder.mViewParentView.setVisibility(visible);

    }

    /**
     * Month faces record the position for onClick. The current month is drawn in white on the
     * highlighted selector. Other months first get their color from changeTheShowColor. In both
     * cases the month text is then laid out through SpanUtil with the 月 suffix at size 24.
     */
    private void showMonthDisplay(ViewHolder holder, AnaDateBean bean, int position) {
        holder.position = position;
        if (bean.isCurrentPosition()) {
            holder.showTv.setTextColor(mContext.getResources().getColor(
                    R.color.white));
            holder.mViewParentView
                    .setBackgroundResource(R.drawable.selector_ana_click_1);
            SpanUtil.showDefault(bean.getmMonthString(), "月",
                    null, holder.showTv,mContext.getResources().getColor(R.color.white),24);
            mNowCurrent = position;
        } else {
            changeTheShowColor(bean, position, holder.showTv);
            holder.mViewParentView.setBackgroundResource(R.drawable.selector_ana_click);
            SpanUtil.showDefault(bean.getmMonthString(), "月",
                    null, holder.showTv,mContext.getResources().getColor(R.color.text_color_tip),24);
        }
    }

    /**
     * mClickTime 0 shows the normal top layout, and 1 shows the pressed layout with the week label
     * and date range. Any other value changes neither layout, so the views keep the state from the
     * last bind.
     */
    private void showWeekDisplay(final ViewHolder holder, AnaDateBean bean, int position) {
        holder.position = position;
        if (bean.isCurrentPosition()) {
            holder.showTv.setTextColor(mContext.getResources().getColor(
                    R.color.white));
            holder.mViewParentView
                    .setBackgroundResource(R.drawable.selector_ana_click_1);
            mNowCurrent = position;
        } else {
            changeTheShowColor(bean, position, holder.showTv);
            holder.mViewParentView
                    .setBackgroundResource(R.drawable.selector_ana_click);
        }
        holder.showTv.setText(bean.getmWeekString());
        if (0 == bean.getmClickTime()) {
            holder.mNormalView.setVisibility(View.VISIBLE);
            holder.mBottomView.setVisibility(View.GONE);
        } else if (1 == bean.getmClickTime()) {
            holder.mNormalView.setVisibility(View.GONE);
            holder.mBottomView.setVisibility(View.VISIBLE);
            // The week label depends on the device language. English uses MonthUtil's form of the
            // week number plus " week". Japanese and Portuguese use fixed suffixes. Every other
            // language appends the play_week_tip string.
            if (LanguageUtil.isEnglish()) {
                holder.mAnaPressTv.setText(MonthUtil.getNumber(bean.getmWeek()) + " week");
            } else if (LanguageUtil.isJapan(mContext)) {
                holder.mAnaPressTv.setText(bean.getmWeek() + "ª 周");
            } else if (LanguageUtil.isPortuguese(mContext) || LanguageUtil.isBR(mContext)) {
                holder.mAnaPressTv.setText(bean.getmWeek() + "ª Semana");
            } else {
                holder.mAnaPressTv.setText(bean.getmWeek() + mContext.getString(R.string.play_week_tip));
            }

            // The range runs from the first to the last date the util returns for that year and
            // week. If the array is empty, the date text is left unchanged.
            Date[] dateOfWeeks = AnaDateUtil.getDateFromYearAndWeekNumber(bean.getmCurrentYear(), bean.getmWeek());
            if (dateOfWeeks.length > 0) {
                holder.mAnaPressDateTv.setText(SimpleDateUtils.getMDString1(dateOfWeeks[0]) + "-" + SimpleDateUtils.getMDString1(dateOfWeeks[dateOfWeeks.length - 1]));
            }
        }

    }

    /**
     * Day faces do not record holder.position. That does not matter, because getView gives day
     * cells no click listener.
     */
    private void showDayDisplay(ViewHolder holder, AnaDateBean bean, int position) {
        if (bean.isCurrentPosition()) {
            holder.showTv.setTextColor(mContext.getResources().getColor(
                    R.color.white));
            holder.mViewParentView
                    .setBackgroundResource(R.drawable.selector_ana_click_1);
            mNowCurrent = position;
        } else {
            changeTheShowColor(bean, position, holder.showTv);
            holder.mViewParentView.setBackgroundResource(R.drawable.selector_ana_click);
        }
        holder.showTv.setText(bean.getmDayString());
        versionCompat(holder, bean);

    }

    /**
     * With no progress bean, the icon and both progress views are hidden. Otherwise sport shows
     * only when its value is above 0, and sleep only when its value is above 0 and
     * VersionInit.hasSleepVersion() is true. The icon shows only when the progress bean reports
     * complete. Progress values are set even on views left invisible.
     */
    private void versionCompat(ViewHolder holder, AnaDateBean bean) {
        if (bean.getmAnaProgressBean() != null) {
            if (bean.getmAnaProgressBean().getmSportValue() > 0) {
                holder.mSportSmartPercentageView.setVisibility(View.VISIBLE);
            } else {
                holder.mSportSmartPercentageView.setVisibility(View.INVISIBLE);
            }
            if (bean.getmAnaProgressBean().getmSleepValue() > 0 && VersionInit.hasSleepVersion()) {
                holder.mSleepSmartPercentageView.setVisibility(View.VISIBLE);
            } else {
                holder.mSleepSmartPercentageView.setVisibility(View.INVISIBLE);
                Log.w("ARZE77", "run------->" + SimpleDateUtils.getDateTimeString2(bean.getmDayDate()));
            }
            AnaProgressBean anaProgressBean = bean.getmAnaProgressBean();
            holder.mSportSmartPercentageView.setProgress(anaProgressBean.getmSportValue(), anaProgressBean.getmSportTarget());
            holder.mSleepSmartPercentageView.setProgress(anaProgressBean.getmSleepValue(), anaProgressBean.getmSleepTarget());
            if (anaProgressBean.isComplete()) {
                holder.mIconImage.setVisibility(View.VISIBLE);
            } else {
                holder.mIconImage.setVisibility(View.INVISIBLE);
            }

        } else {
            holder.mIconImage.setVisibility(View.INVISIBLE);
            holder.mSportSmartPercentageView.setVisibility(View.INVISIBLE);
            holder.mSleepSmartPercentageView.setVisibility(View.INVISIBLE);
            Log.w("ARZE77", "run------->" + SimpleDateUtils.getDateTimeString2(bean.getmDayDate()));
        }
    }

    /**
     * @param bean       当前bean
     * @param position   当前的位置
     * @param textView   显示内容的TextView
     */
    private void changeTheShowColor(AnaDateBean bean, int position, TextView textView) {

        // mOFFX 0 grays a cell only if it lies after the current one. Example: the current bean
        // sits at position 10. Position 12, bound after it, gives 12 > 10, so it turns gray and
        // stops being clickable. Position 5, if bound before mNowCurrent is set, compares against
        // Integer.MAX_VALUE and keeps the normal color. A negative mOFFX always grays the cell and
        // blocks taps, and a positive one keeps the normal color. canClick is only ever cleared
        // here, never set back to true.
        if (bean.getmOFFX() == 0) {
            if (position > mNowCurrent) {
                textView.setTextColor(mContext.getResources().getColor(R.color.ana_gray));
                bean.setCanClick(false);
            } else {
                textView.setTextColor(mContext.getResources().getColor(
                        R.color.play_text_color));
            }
        } else if (bean.getmOFFX() < 0) {
            textView.setTextColor(mContext.getResources().getColor(R.color.ana_gray));
            bean.setCanClick(false);
        } else if (bean.getmOFFX() > 0) {
            textView.setTextColor(mContext.getResources().getColor(
                    R.color.play_text_color));
        }
    }

    class ViewHolder {
        TextView showTv;
        View mViewParentView;
        ImageView mIconImage;
        SmartPercentageView mSportSmartPercentageView;
        SmartPercentageView mSleepSmartPercentageView;
        View mNormalView;
        View mBottomView;
        TextView mAnaPressTv;
        TextView mAnaPressDateTv;
        /**
         * Filled only by the week and month faces, and read by onClick to index mList.
         */
        int position;
    }

    @Override
    public void onClick(View view) {
        // The tapped view is the cell itself, so its tag is the holder and holder.position points
        // into mList. A view without a holder tag is ignored.
        ViewHolder viewHolder = (ViewHolder) view.getTag();
        if (viewHolder == null) {
            return;
        }
        switch (view.getId()) {
            default: {
                AnaDateBean anaDateBean = mList.get(viewHolder.position);
                // Cells blocked by changeTheShowColor ignore taps. A first tap sets mClickTime to
                // 1 and refreshes, so showWeekDisplay draws the pressed face. A second tap resets
                // it to 0 and opens WeekActivity.
                if (anaDateBean.isCanClick()) {
                    int clickTime = anaDateBean.getmClickTime();
                    if (0 == clickTime) {
                        anaDateBean.setmClickTime(1);
                        notifyDataSetChanged();
                    } else if (1 == clickTime) {
                        anaDateBean.setmClickTime(0);
                        Intent intent = new Intent(mContext, WeekActivity.class);
                        // The cast requires the list given to the constructor to be an ArrayList,
                        // or a ClassCastException is thrown here. The whole list goes along with
                        // the tapped position.
                        intent.putExtra(AnaDateBean.EXTRA, (ArrayList<AnaDateBean>) mList);
                        intent.putExtra(AnaDateBean.POSITION, viewHolder.position);
                        mContext.startActivity(intent);
                    }
                }
            }
            break;
        }


    }

    @Override
    public void notifyDataSetChanged() {
        // Both markers go back to Integer.MAX_VALUE before redrawing. This way the current cell is
        // found anew and the gray-out comparison in changeTheShowColor starts fresh.
        mNowCurrent = Integer.MAX_VALUE;
        mLastClick = Integer.MAX_VALUE;
        super.notifyDataSetChanged();
    }
}
