/*
 * Shows a fixed day opened from another screen, reusing fragment_day_layout with the date title
 * hidden and the back layout shown. The date and WatchBean come from the CURRENT_DATA and
 * EXTRA_DATA intent extras and go to a DataOperator built for that date, whose connection tip is
 * hidden. A DetailOperator page is added only with the sleep version. The activity is its
 * operator's RefreshInterface, so refreshData fills the detail page using the intent's date.
 * Unlike the fragment, it starts no timer and sets no date listener.
 */
package com.obteto.dmap.eletta.module.day;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.main.BaseActivity;
import com.obteto.dmap.eletta.utils.ShareHelper;
import com.smart.smartutils.bean.WatchBean;
import com.smart.smartutils.version.VersionInit;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 模块1:日界面
 */
public class FullDayModeActivity extends BaseActivity implements View.OnClickListener,
		ViewPager.OnPageChangeListener,RefreshInterface {
	
	public static final String CURRENT_DATA="CURRENT_DATA";
	public static final String EXTRA_DATA="EXTRA_DATA";

	private ViewGroup mOutFullLayout;
	private ImageView mImageLeft;
	private ImageView mImageRight;
	private ViewPager mViewPager;
	private List<OperatorInterface> mPagerViews = new ArrayList<>();

	private DataOperator mDataOperator;
	private DetailOperator mDetailOperator;
	private Date mCurrentDate;
	private WatchBean mExtraWatchBean;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_day_layout);
		initViews();
		initListeners();
		initData();


		
	}

	@Override
	public void onStart() {
		super.onStart();
	}




	private void initViews() {

		// getSerializableExtra returns null for a missing extra, so a caller that omits either key
		// leaves the operator with a null date or bean.
		mCurrentDate= (Date) getIntent().getSerializableExtra(CURRENT_DATA);

		mExtraWatchBean = (WatchBean) getIntent().getSerializableExtra(EXTRA_DATA);

		mDataOperator = new DataOperator(this,mCurrentDate,false,this);
		mDataOperator.setExtraWatchBean(mExtraWatchBean);
		mDataOperator.setConnectTipStatus(View.GONE);

		mDetailOperator = new DetailOperator(this);
		// The data page is always index 0; the detail page is appended below only with the sleep
		// version.
		mPagerViews.add(mDataOperator);

		// INVISIBLE rather than GONE keeps the title's space, so the rest of the layout stays
		// where it sits in the fragment.
		findViewById(R.id.fragment_smart_date_title_view).setVisibility(View.INVISIBLE);

		mImageLeft= (ImageView) findViewById(R.id.fragment_pager_icon_1);
		mImageRight= (ImageView) findViewById(R.id.fragment_pager_icon_2);
		mOutFullLayout = (ViewGroup) findViewById(R.id.fragment_day_title_back_layout);
		mOutFullLayout.setVisibility(View.VISIBLE);
		if (VersionInit.hasSleepVersion()) {
			mPagerViews.add(mDetailOperator);
		}else{
			mImageRight.setVisibility(View.INVISIBLE);
			mImageLeft.setVisibility(View.INVISIBLE);
		}
		mViewPager = (ViewPager) findViewById(R.id.fragment_day_viewpager);
		mViewPager.setAdapter(new ViewAdapter());
		
	}

	private void initListeners() {

		mViewPager.setOnPageChangeListener(this);
		findViewById(R.id.fragment_day_title_share_img).setOnClickListener(this);
		mOutFullLayout.setOnClickListener(this);
	}

	private void initData() {
		
	}
	

	@Override
	public void onResume() {
		super.onResume();
		if (mDataOperator != null) {
			mDataOperator.startBreathAnim();
		}
		// setRecevier is never called in this class, and each resume calls destroyReceiver on the
		// operator.
		if(mDataOperator!=null){
		mDataOperator.destroyReceiver();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back layout is the only view whose click closes the screen; finish returns to the
		// caller.
		case R.id.fragment_day_title_back_layout:
			finish();
			break;
		case R.id.fragment_day_title_share_img:
			ShareHelper.share(v, FullDayModeActivity.this);
			break;
		}
	}



	@Override
	public void refreshData() {
		if (mDetailOperator != null) {
			// Uses the date from the intent, which stays fixed for the activity's whole life.
			mDetailOperator.refreshDetailData(mDataOperator.getmSleepTreeBeans(), mCurrentDate);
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
		if(position==0){
			mImageLeft.setImageDrawable(getResources().getDrawable(R.drawable.icon_point_sel));
			mImageRight.setImageDrawable(getResources().getDrawable(R.drawable.icon_point_avr));
		}else if(1==position){
			mImageLeft.setImageDrawable(getResources().getDrawable(R.drawable.icon_point_avr));
			mImageRight.setImageDrawable(getResources().getDrawable(R.drawable.icon_point_sel));
		}
	}
	
	class ViewAdapter extends PagerAdapter{

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view==object;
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



}
