/*
 * Shows one help topic, chosen by the group and child indexes passed from HelpActivity. The group
 * selects one of two tables of array resource ids, the child index selects an array, and that
 * array's items become title and detail rows. onCreate runs initData before initToolbar because
 * initData may swap in the shorter non-sleep tables that initToolbar indexes.
 */
package com.obteto.dmap.eletta.module.person;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.LinearLayout;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.module.main.BaseActivity;
import com.obteto.dmap.eletta.view.HelpDetailItem;
import com.obteto.dmap.eletta.view.SmartToolbar;
import com.smart.smartutils.version.VersionInit;

public class HelpDetailActivity extends BaseActivity {

    private SmartToolbar mSmartToolbar;

    /**
     * Group indexes in the same order as the groups built by HelpActivity.
     */
    private final int PORDUCT_FUNTION = 0;
    private final int COMMON_PROBLEM = 1;
    private LinearLayout ll_context;

    /**
     * Each entry is the id of the typed array for one child, so child index n reads entry n.
     */
    private int[] productFunctionArray = {R.array.product_function0, R.array.product_function1,
            R.array.product_function2, R.array.product_function3,
            R.array.product_function4, R.array.product_function5,
            R.array.product_function6, R.array.product_function7,
            R.array.product_function8, R.array.product_function9,
            R.array.product_function10, R.array.product_function11,
            R.array.product_function12};
    private int[] commonProblemArray = {R.array.common_problem0, R.array.common_problem1,
            R.array.common_problem2, R.array.common_problem3, R.array.common_problem4,
            R.array.common_problem5, R.array.common_problem6, R.array.common_problem7,
            R.array.common_problem8};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_detail);
        initViews();
        initData();
        initToolbar();
    }

    private void initData() {
        if (!VersionInit.hasSleepVersion()) {
            // Non-sleep builds use two-entry tables, so only child indexes 0 and 1 resolve.
            productFunctionArray = new int[]{R.array.product_question0, R.array.product_question1};
            commonProblemArray = new int[]{R.array.normal_question0, R.array.normal_question1};
        }
    }

    private void initViews() {
        mSmartToolbar = (SmartToolbar) findViewById(R.id.help_detail_toolbar);
        ll_context = (LinearLayout) findViewById(R.id.ll_context);
    }

    /**
     * init tool bar
     */
    private void initToolbar() {

        Intent intent = getIntent();
        // Both extras default to -1 when missing. A childPosition of -1 skips the content, and
        // only the back button is added.
        int groupPosition = intent.getIntExtra("groupPosition", -1);
        int childPosition = intent.getIntExtra("childPosition", -1);
        if (childPosition > -1) {
            TypedArray arr;
            switch (groupPosition) {
                case PORDUCT_FUNTION:
                    mSmartToolbar.setTittle(getString(R.string.introduction_product));
                    arr = getResources().obtainTypedArray(productFunctionArray[childPosition]);

                    break;
                case COMMON_PROBLEM:
                    mSmartToolbar.setTittle(getString(R.string.normal_qustion));
                    arr = getResources().obtainTypedArray(commonProblemArray[childPosition]);
                    break;
                default:
                    // An unknown group returns here, before the back button is added, so the
                    // toolbar gets neither a title nor a back view.
                    return;
            }
            // Items are read in pairs: an even index holds a subtitle and the next index its
            // detail. For example, a six-item array gives three HelpDetailItem rows.
            for (int i = 0; i < arr.length(); i = i + 2) {
                String subtitle = arr.getString(i);
                String detail = arr.getString(i + 1);
                HelpDetailItem item = new HelpDetailItem(this);
                item.setTitle(subtitle);
                item.setDetail(detail);
                ll_context.addView(item);
            }
            arr.recycle();
        }
        mSmartToolbar.addBackView(LayoutInflater.from(this).inflate(R.layout.back_layout, null));
    }
}
