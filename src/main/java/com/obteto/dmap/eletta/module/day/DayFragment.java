/*
 * Shows one day's data as a ViewPager of OperatorInterface pages: a DataOperator page, and a
 * DetailOperator page added only when VersionInit.hasSleepVersion() is true. The layout is
 * inflated once and cached, and setup runs in a fixed order because each step reads fields the
 * step before it assigns. The fragment passes itself to DataOperator and implements
 * RefreshInterface, whose refreshData rebuilds the detail page from the operator's sleep records
 * and the title's date. Date picks in SmartDateTitleView go to DataOperator.fetchData. Lifecycle
 * calls drive the operator: onResume starts the animation, the timer and a data fetch, onPause
 * ends the timer, and onDestroy calls destroyReceiver and unReceiver.
 */
package com.obteto.dmap.eletta.module.day;

import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.main.MainActivity;
import com.obteto.dmap.eletta.utils.ShareHelper;
import com.obteto.dmap.eletta.view.SmartDateTitleView;
import com.smart.smartutils.bean.WatchBean;
import com.smart.smartutils.db.SQLHelperManager;
import com.smart.smartutils.version.VersionInit;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 模块1:日界面
 */
public class DayFragment extends Fragment implements View.OnClickListener, ViewPager.OnPageChangeListener,
        SmartDateTitleView.OnSelectDate, RefreshInterface {

    private View mDecorView; // 布局
    private ViewGroup mOutFullLayout;
    private ImageView mImageLeft;
    private ImageView mImageRight;
    private ViewPager mViewPager;
    /**
     * Pages in pager order: index 0 is always the data page, and index 1, when present, is the
     * detail page.
     */
    private List<OperatorInterface> mPagerViews = new ArrayList<>();
    private DataOperator mDayOperator;
    private SmartDateTitleView mSmartDateTitleView;
    private DetailOperator mDetailOperator;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (mDecorView == null) {
            mDecorView = LayoutInflater.from(getActivity()).inflate(
                    R.layout.fragment_day_layout, null);

            // initVersion reads the icons found by initViews and creates mViewPager, which
            // initListeners needs, and initData's connection tip needs mDayOperator, so reordering
            // these calls leaves a field null when it is used.
            initViews();
            initVersion();
            initListeners();
            initData();

        }

        return mDecorView;
    }

    /**
     * 初始化版本
     */
    private void initVersion() {

        mDayOperator = new DataOperator(getActivity(), this);
        mDayOperator.setRecevier();
        mPagerViews.add(mDayOperator);

        // The detail operator is built even without the sleep version, so refreshData still feeds
        // it although it is never added as a page.
        mDetailOperator = new DetailOperator(getActivity());
        if (VersionInit.hasSleepVersion()) {
            mPagerViews.add(mDetailOperator);

            mImageRight.setVisibility(View.VISIBLE);
        } else {
            // With a single page there is nothing to indicate, so both dot icons are hidden.
            mImageRight.setVisibility(View.INVISIBLE);
            mImageLeft.setVisibility(View.INVISIBLE);
        }
        mViewPager = (ViewPager) mDecorView.findViewById(R.id.fragment_day_viewpager);
        mViewPager.setAdapter(new ViewAdapter());
    }

    @Override
    public void onStart() {
        super.onStart();
    }





    private void initViews() {
        mSmartDateTitleView = (SmartDateTitleView) mDecorView.findViewById(R.id.fragment_smart_date_title_view);
        mImageLeft = (ImageView) mDecorView.findViewById(R.id.fragment_pager_icon_1);
        mImageRight = (ImageView) mDecorView.findViewById(R.id.fragment_pager_icon_2);
        mOutFullLayout = (ViewGroup) mDecorView.findViewById(R.id.fragment_day_title_back_layout);

    }

    private void initListeners() {
        mSmartDateTitleView.setOnSelectDateListener(this);
        mViewPager.setOnPageChangeListener(this);
        mDecorView.findViewById(R.id.fragment_day_title_share_img).setOnClickListener(this);
        mOutFullLayout.setOnClickListener(this);
    }

    private void initData() {
        insertDefaultTarget();
        // The tip is set only when the host is MainActivity; in any other host it is left
        // untouched.
        if (getActivity() instanceof MainActivity) {
            MainActivity mainActivity = (MainActivity) getActivity();

            if (mainActivity.isBleConnect()) {
                setConnectTip(getString(R.string.day_eq_connected), R.color.day_50_white);
            } else {
                setConnectTip(getString(R.string.day_eq_disconnect), R.color.play_disconnect_white);

            }
        }
    }


    /**
     * 加入默认数据
     */
    private void insertDefaultTarget() {
        SQLHelperManager.getInstance(getActivity()).insertDefaultTarget();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mDayOperator != null) {
            mDayOperator.startBreathAnim();
            mDayOperator.startTimer();
        }
        Log.w("ARZE888", "run---------->onResume");

        // Runs on every resume, so each return to the screen asks the operator for data again
        // through startGetDataNoDetail.
        toUpdateAllData();

    }

    public void showDialog() {
        if (null != mDayOperator) {
            mDayOperator.showLoad();

        }
    }

    public void hideDialog() {
        if (null != mDayOperator) {
            mDayOperator.hideLoad();

        }
    }


    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.fragment_day_title_share_img:
                ShareHelper.share(v, getActivity());
                break;
        }
    }


    public void setConnectTip(String info) {
        if (null != mDayOperator) {
            mDayOperator.setConnectTip(info);
        }
    }

    public void setConnectTip(String info, int color) {
        // isAdded guards getResources, which needs the fragment attached; color is a resource id
        // resolved here, not a color value.
        if (null != mDayOperator && isAdded()) {
            mDayOperator.setConnectTip(info);
            mDayOperator.setTextColor(getResources().getColor(color));
        }
    }


    public void disConnect() {
        if (null != mDayOperator) {
            mDayOperator.disconnect();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        if (position == 0) {
            mImageLeft.setImageDrawable(getResources().getDrawable(R.drawable.icon_point_sel));
            mImageRight.setImageDrawable(getResources().getDrawable(R.drawable.icon_point_avr));
        } else if (1 == position) {
            mImageLeft.setImageDrawable(getResources().getDrawable(R.drawable.icon_point_avr));
            mImageRight.setImageDrawable(getResources().getDrawable(R.drawable.icon_point_sel));
        }
    }

    /**
     * 刷新详细界面
     */
    @Override
    public void refreshData() {
        // Only mDetailOperator is null-checked; mDayOperator is used directly, which holds because
        // initVersion creates both together.
        if (mDetailOperator != null)
            mDetailOperator.refreshDetailData(mDayOperator.getmSleepTreeBeans(), mSmartDateTitleView.getDate());

    }

    @Override
    public void onSelectDate(Date date, boolean isClick) {

        // isClick is ignored, so a pick made in code and a tap both re-fetch the given date.
        mDayOperator.fetchData(date);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.w("TimerAction", " TimerAction :: destroy");

        destroy();
    }

    public void destroy() {
        if (null != mDayOperator) {
            mDayOperator.destroyReceiver();
            mDayOperator.unReceiver();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Page objects are the operators' decor views themselves, so isViewFromObject is an identity
     * test and the same view instance is added again whenever a page is re-instantiated.
     */
    class ViewAdapter extends PagerAdapter {

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getCount() {
            return mPagerViews.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(mPagerViews.get(position).getDecorView());
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(mPagerViews.get(position).getDecorView());
            return mPagerViews.get(position).getDecorView();
        }

    }

    public void toUpdateAllData() {

        if (null != mDayOperator) {

            mDayOperator.startGetDataNoDetail();
        }

    }


    public Date getCurrentDate() {
        // Valid only after onCreateView has run, since mSmartDateTitleView is assigned in
        // initViews.
        return mSmartDateTitleView.getDate();
    }

    public WatchBean getExtraWatchBean() {
        return mDayOperator != null ? mDayOperator.getExtraWatchBean() : null;
    }


    @Override
    public void onPause() {
        super.onPause();
        // The timer stops on each pause and restarts in onResume, so it runs only while the
        // fragment is in the foreground.
        destroyTimer();
    }


    public void destroyTimer() {
        if (null != mDayOperator) {
            mDayOperator.destroyTimer();
            Log.w("TimerAction", "destroyTimer::    ");
        }
    }
}
