/*
 * Shows help topics as a two-group expandable list. Group titles come from string resources, and
 * child texts come from string arrays chosen by VersionInit.hasSleepVersion. MyExpendAdapter reads
 * group_title and child_text directly, so initData must fill both before it sets the adapter.
 * Group taps are counted in group_click to choose the arrow icon. Child taps open
 * HelpDetailActivity with the group and child indexes, which that screen uses to pick its detail
 * arrays.
 */
package com.obteto.dmap.eletta.module.person;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.adapter.InnerItemAdapter;
import com.obteto.dmap.eletta.bean.InnerItemBean;
import com.obteto.dmap.eletta.module.main.BaseActivity;
import com.obteto.dmap.eletta.view.SmartToolbar;
import com.smart.smartutils.version.VersionInit;

import java.util.ArrayList;
import java.util.List;

public class HelpActivity extends BaseActivity implements ExpandableListView.OnGroupClickListener,
        ExpandableListView.OnChildClickListener {

    private MyExpendAdapter adapter;
    private ExpandableListView expendView;

    /**
     * Filled by initData. Index 0 is the product introduction group and index 1 the common
     * questions group; child_text uses the same outer index.
     */
    String[] group_title;
    String[][] child_text;
    /**
     * Tap count for each group, whose parity selects the arrow. Only the first two slots are used,
     * one per group.
     */
    private int[] group_click = new int[5];

    private InnerItemAdapter mAdapter;
    private List<InnerItemBean> mList = new ArrayList<>();

    private SmartToolbar mSmartToolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eq_setting2);

        initViews();
        initListeners();
        initToolbar();
        initData();
    }

    private void initViews() {
        mSmartToolbar = (SmartToolbar) findViewById(R.id.toolbar);
        adapter = new MyExpendAdapter();

        expendView = (ExpandableListView) findViewById(R.id.list);
        expendView.setOnGroupClickListener(this);
        expendView.setOnChildClickListener(this);
    }

    private void initListeners() {
    }

    private void initToolbar() {
        mSmartToolbar.setTittle(getString(R.string.mine_help));
        mSmartToolbar.addBackView(LayoutInflater.from(this).inflate(R.layout.back_layout, null));
    }

    private void initData() {
        this.group_title = new String[2];
        group_title[0] = getString(R.string.introduction_product);
        group_title[1] = getString(R.string.normal_qustion);
        // Sleep builds read a typed array whose items 0 and 1 are the resource ids of string
        // arrays; other builds use two fixed arrays directly. The TypedArray is recycled once both
        // ids have been read.
        if (VersionInit.hasSleepVersion()) {
            TypedArray cateDefaultArray = getResources().obtainTypedArray(
                    R.array.help_text);
            String[] product_functions = getResources().getStringArray(
                    cateDefaultArray.getResourceId(0, -1));
            String[] common_problems = getResources().getStringArray(
                    cateDefaultArray.getResourceId(1, -1));
            this.child_text = new String[][]{product_functions,
                    common_problems};
            cateDefaultArray.recycle();
        } else {
            String[] product_functions = getResources().getStringArray(
                    R.array.product_question);
            String[] common_problems = getResources().getStringArray(
                    R.array.normal_question);
            this.child_text = new String[][]{product_functions,
                    common_problems};
        }

        // Passing null removes the default indicator; getGroupView draws its own arrow instead.
        expendView.setGroupIndicator(null);

        expendView.setAdapter(adapter);
    }

    private class MyExpendAdapter extends BaseExpandableListAdapter {

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return child_text[groupPosition][childPosition];
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @SuppressLint("SimpleDateFormat")
        @Override
        public View getChildView(int groupPosition, int childPosition,
                                 boolean isLastChild, View convertView, ViewGroup parent) {
            // Inflates a new row on every call, ignoring convertView. Every child gets the same
            // dot and arrow icons.
            View view = getLayoutInflater().inflate(R.layout.help_child, null);
            TextView tv = (TextView) view.findViewById(R.id.tv);
            tv.setText(child_text[groupPosition][childPosition]);
            ImageView iv = (ImageView) view.findViewById(R.id.child_icon);
            iv.setImageResource(R.drawable.icon_dian);
            ImageView iv2 = (ImageView) view.findViewById(R.id.child_icons);
            iv2.setImageResource(R.drawable.icon_fanhui);
            return view;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // Only groups 0 and 1 have children; any other index reports 0 instead of reading past
            // child_text.
            if (groupPosition < 2) {
                return child_text[groupPosition].length;
            }
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return group_title[groupPosition];
        }

        @Override
        public int getGroupCount() {
            return group_title.length;
        }

        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
                                 View convertView, ViewGroup parent) {
            View view = getLayoutInflater().inflate(R.layout.help_group, null);
            ImageView icon = (ImageView) view.findViewById(R.id.icon);
            TextView tv = (TextView) view.findViewById(R.id.iv_title);
            tv.setText(group_title[groupPosition]);
            icon.setImageResource(R.drawable.iocn_arrow_changtai);
            // Even tap counts show the resting arrow and odd counts the expanded one: 0 taps gives
            // resting, 1 gives expanded, 2 gives resting again. This follows the taps, not the
            // isExpanded argument.
            if (group_click[groupPosition] % 2 == 0) {
                icon.setImageResource(R.drawable.iocn_arrow_changtai);
            } else {
                icon.setImageResource(R.drawable.icon_zhankai);
            }
            return view;
        }

        @Override
        public boolean hasStableIds() {
            // Returning true holds because the ids are the positions and the data does not change
            // after initData.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
                                int groupPosition, int childPosition, long id) {
        // Passes the raw indexes, which HelpDetailActivity uses to look up its own tables of array
        // resources, so the child order here has to line up with those tables. Returning false
        // leaves the click unconsumed.
        Intent intent = new Intent();
        intent.setClass(this, HelpDetailActivity.class);
        intent.putExtra("groupPosition", groupPosition);
        intent.putExtra("childPosition", childPosition);
        startActivity(intent);
        adapter.notifyDataSetChanged();
        return false;
    }

    @Override
    public boolean onGroupClick(ExpandableListView parent, View v,
                                int groupPosition, long id) {

        // The count is raised before the refresh so getGroupView sees the new parity. Returning
        // false lets the ExpandableListView still expand or collapse the group itself.
        group_click[groupPosition]++;
        adapter.notifyDataSetChanged();
        return false;
    }
}
