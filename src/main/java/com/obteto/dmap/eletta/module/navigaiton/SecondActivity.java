/*
 * Runs a swipeable intro guide. initView picks one of three sets of parallel arrays (images,
 * titles, details, colours) by device check, and initData turns the chosen images into full-screen
 * pages and binds the dot row. Swiping or tapping a dot goes through onPageSelected and setCurDot,
 * which update the texts, the disabled dot and currentIndex together. The confirm button shows
 * only on the last page and opens MainActivity. initView must run before initData, since the page
 * count and every array index come from pics, which initView assigns.
 */
package com.obteto.dmap.eletta.module.navigaiton;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.adapter.Second_ViewPagerAdapter;
import com.obteto.dmap.eletta.module.main.MainActivity;
import com.smart.smartutils.db.UserDefaults;
import com.smart.smartutils.untils.Devices;
import com.smart.smartutils.untils.L;

import java.util.ArrayList;

public class SecondActivity extends Activity implements OnClickListener,OnTouchListener, ViewPager.OnPageChangeListener {

	/**
	 * Static, so it is shared across instances and replaced by each initView; every other array
	 * lookup is bounded by its length.
	 */
	private  static int[] pics=null;

	/**
	 * Each set of four arrays is read at the same page index, so the arrays within a set must keep
	 * the same length and order; set 0 and set 1 have three pages, set 2 has four.
	 */
	private static final int[] pics0 = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3};
	private static final int[] text0 = {R.string.navigation_guide_1,R.string.navigation_guide_2,R.string.navigation_guide_3};
	private static final int[] color0 = {R.color.guide_1,R.color.guide_2,R.color.guide_3};
	private static final int[] textDetail0 = {R.string.navigation_guide_detail_1,R.string.navigation_guide_detail_2,R.string.navigation_guide_detail_3};

	private static final int[] pics1 = { R.drawable.guide_1, R.drawable.guide_4, R.drawable.guide_3};
	private static final int[] text1 = {R.string.navigation_guide_1,R.string.navigation_guide_4,R.string.navigation_guide_3};
	private static final int[] textDetail1 = {R.string.navigation_guide_detail_1,R.string.navigation_guide_detail_4,R.string.navigation_guide_detail_3};
	private static final int[] color1 = {R.color.guide_1,R.color.guide_4,R.color.guide_3};

	private static final int[] pics2 = { R.drawable.guide_1, R.drawable.guide_2,R.drawable.guide_4, R.drawable.guide_3 };
	private static final int[] text2 = {R.string.navigation_guide_1,R.string.navigation_guide_2,R.string.navigation_guide_4,R.string.navigation_guide_3};
	private static final int[] color2 = {R.color.guide_1,R.color.guide_2,R.color.guide_4,R.color.guide_3};
	private static final int[] textDetail2 = {R.string.navigation_guide_detail_1,R.string.navigation_guide_detail_2,R.string.navigation_guide_detail_4,R.string.navigation_guide_detail_3};
	/**
	 * Point at one chosen set; onPageSelected indexes them with the pager position.
	 */
	int[] showText,showColor,detailText;

	private ImageView[] points;

	private ViewPager viewPager;
	private Second_ViewPagerAdapter vpAdapter;
	private ArrayList<View> views;

	/** 记录当前选中位置 */
	private int currentIndex;

	private RelativeLayout rl_viewpager;

	private View bt_click_ok;

	private TextView titleTv;

	private TextView detailTv;

	private ImageView iv_1;

	private ImageView iv_2;

	private ImageView iv_3;

	private ImageView iv_4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_second);
		// Lets the layout draw under the status bar.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		initView();
		initData();
		// Clears the navigation-show setting as soon as the guide is created, before any page is
		// viewed.
		UserDefaults.getUserDefault().setNavigationShow(false);
	}

private void initView(){
	iv_1 = (ImageView) findViewById(R.id.iv_1);
	iv_2 = (ImageView) findViewById(R.id.iv_2);
	iv_3 = (ImageView) findViewById(R.id.iv_3);
	iv_4 = (ImageView) findViewById(R.id.iv_4);
	titleTv = (TextView) findViewById(R.id.iv_tv);
	detailTv = (TextView) findViewById(R.id.iv_detail_tv);
	bt_click_ok = findViewById(R.id.bt_click_ok);
	bt_click_ok.setOnClickListener(new OnClickListener() {
		@Override
		public void onClick(View v) {
			startActivity(new Intent(SecondActivity.this,MainActivity.class));
			// Finishing removes the guide from the back stack, so Back from MainActivity does not
			// return here.
			finish();
		}
	});

	rl_viewpager = (RelativeLayout) findViewById(R.id.rl_viewpager);
	rl_viewpager.setOnClickListener(this);
	views = new ArrayList<View>();
	viewPager = (ViewPager) findViewById(R.id.viewpager);
	// The adapter wraps the same list that initData fills before setAdapter, so it sees every
	// page.
	vpAdapter = new Second_ViewPagerAdapter(views);

	// C001, C004 and C006 use set 0, and C002 and C003 use set 1, all with iv_4 hidden; C005 and
	// any other device use the four-page set 2 and keep iv_4 shown.
	if(Devices.isC001()){
		L.i("-------------->C001  ");
		iv_4.setVisibility(View.GONE);
		pics=pics0;
		showText=text0;
		showColor=color0;
		detailText=textDetail0;
	}
	else if(Devices.isC002()){
		L.i("-------------->C002  ");
		iv_4.setVisibility(View.GONE);
		pics=pics1;
		showText=text1;
		showColor=color1;
		detailText=textDetail1;
	}
	else if(Devices.isC003()){
		L.i("-------------->C003  ");
		iv_4.setVisibility(View.GONE);
		pics=pics1;
		showText=text1;
		showColor=color1;
		detailText=textDetail1;
	}
	else if(Devices.isC004()){
		L.i("-------------->C004  ");
		iv_4.setVisibility(View.GONE);
		pics=pics0;
		showText=text0;
		showColor=color0;
		detailText=textDetail0;
	}
	else if(Devices.isC005()){
		L.i("-------------->C005  ");
		pics=pics2;
		showText=text2;
		showColor=color2;
		detailText=textDetail2;
	}
	else if(Devices.isC006()){
		L.i("-------------->C006  ");
		iv_4.setVisibility(View.GONE);
		pics=pics0;
		showText=text0;
		showColor=color0;
		detailText=textDetail0;
	}
	else{
		L.i("-------------->其他  ");
		pics=pics2;
		showText=text2;
		showColor=color2;
		detailText=textDetail2;
	}

	// Page 0's title and detail are set here; its text colour stays as the layout gives it, since
	// only onPageSelected applies showColor.
	if(showText.length>0){
		titleTv.setText(showText[0]);
	}
	if(detailText.length>0){
		detailTv.setText(detailText[0]);
	}
}

	private void initData() {
		LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// One CENTER_CROP image per entry in pics, all sharing the one params object.
		for (int i = 0; i < pics.length; i++) {
			ImageView iv = new ImageView(this);
			iv.setLayoutParams(params);
			iv.setScaleType(ScaleType.CENTER_CROP);
			iv.setImageResource(pics[i]);
			views.add(iv);
		}
		viewPager.setAdapter(vpAdapter);
		viewPager.setOnPageChangeListener(this);
		// Needs pics already set, as it sizes the dot array from it.
		initPoint();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Children still receive every touch through super; the method then reports each event as
		// handled whatever super returned.
		super.dispatchTouchEvent(ev);

		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (currentIndex == pics.length - 1) {}
				break;
		}
		return true;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				break;
			case MotionEvent.ACTION_MOVE:
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				break;
		}
		// Returning false leaves each event unconsumed.
		return false;
	}

	private void initPoint() {

		LinearLayout linearLayout = (LinearLayout) findViewById(R.id.ll);

		// Dots are taken by index from the R.id.ll row, so that row must hold at least pics.length
		// ImageView children in page order.
		points = new ImageView[pics.length];

		for (int i = 0; i < pics.length; i++) {
			points[i] = (ImageView) linearLayout.getChildAt(i);
			points[i].setEnabled(true);
			points[i].setOnClickListener(this);
			// The tag carries the dot's page index to onClick.
			points[i].setTag(i);
		}
		currentIndex = 0;
		// The disabled dot marks the current page; all others stay enabled.
		points[currentIndex].setEnabled(false);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}
	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}
	@Override
	public void onPageSelected(int position) {
		setCurDot(position);
		// Colours go through getResources because showColor holds colour resource ids, not colour
		// values.
		titleTv.setText(showText[position]);
		titleTv.setTextColor(getResources().getColor(showColor[position]));
		detailTv.setText(detailText[position]);
		detailTv.setTextColor(getResources().getColor(showColor[position]));
	}

	@Override
	public  void onClick(View v) {
		// The tag is the index set in initPoint; the pager's container has none.
		if (v.getTag() == null) {
			return;
		}
		int position = (Integer) v.getTag();
		setCurView(position);
		// When setCurrentItem has already reported the page through onPageSelected, currentIndex
		// equals position and this call returns at once.
		setCurDot(position);
	}

	private void setCurView(int position) {
		// Out-of-range indexes are ignored rather than passed to the pager.
		if (position < 0 || position >= pics.length) {
			return;
		}

		viewPager.setCurrentItem(position);
	}

	private void setCurDot(int positon) {
		// Skips out-of-range indexes and repeats of the current page, so a page change seen twice
		// toggles the dots only once.
		if (positon < 0 || positon > pics.length - 1 || currentIndex == positon) {
			return;
		}

		points[positon].setEnabled(false);
		points[currentIndex].setEnabled(true);

		currentIndex = positon;
		// Example with four pages: moving from 1 to 3 disables dot 3, re-enables dot 1, sets
		// currentIndex to 3 and shows the button, since 3 equals 4 minus 1; INVISIBLE keeps the
		// button's space in the layout.
		if (positon == (pics.length-1)) {
			bt_click_ok.setVisibility(View.VISIBLE);
		} else {
			bt_click_ok.setVisibility(View.INVISIBLE);
		}
	}
}
