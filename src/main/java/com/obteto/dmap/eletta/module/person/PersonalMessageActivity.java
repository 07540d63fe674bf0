/*
 * Shows the user's profile as a list of rows and edits one field at a time. buildData turns the
 * values in UserInfoBean into rows, with height and weight shown in metric or imperial units. A
 * tap on a row records which field it is in mEditTag. Name and work open a text dialog; sex,
 * height, weight and birthday fill mSelectList and open the shared wheel dialog. Either dialog's
 * confirm stores the new value and calls save, which persists the bean and rebuilds the rows.
 */
package com.obteto.dmap.eletta.module.person;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.adapter.InnerItemAdapter;
import com.obteto.dmap.eletta.bean.InnerItemBean;
import com.obteto.dmap.eletta.bean.UserInfoBean;
import com.obteto.dmap.eletta.module.main.BaseActivity;
import com.obteto.dmap.eletta.view.CustomDialog;
import com.obteto.dmap.eletta.view.SmartToolbar;
import com.obteto.dmap.eletta.view.wheel.WheelView;
import com.obteto.dmap.eletta.view.wheel.adapters.ArrayWheelAdapter;
import com.smart.smartutils.db.UserDefaults;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 个人信息: the profile UserInfoBean loads and saves, one row a field. Name and work are typed,
 * the others picked on a wheel; each change is saved at once.
 */
public class PersonalMessageActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    /**
     * These tags are stored in each row and tell the click handlers which field a row edits.
     */
    private static final int NAME = 1;
    private static final int SEX = 2;
    private static final int HEIGHT = 3;
    private static final int WEIGHT = 4;
    private static final int BIRTHDAY = 5;
    private static final int WORK = 6;

    private ListView mListView;
    private SmartToolbar mSmartToolbar;
    private List<InnerItemBean> mList = new ArrayList<>();
    private InnerItemAdapter mAdapter;
    private UserInfoBean mUserInfoBean;
    private CustomDialog mCustomDialog;
    private WheelView mWheelView;
    private TextView mTitleTv;
    private List<String> mSelectList = new ArrayList<>();
    /**
     * Set by onItemClick and read later by the dialog confirm handlers, so it must still name the
     * field whose dialog is open.
     */
    private int mEditTag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_eq_setting);
        mListView = (ListView) findViewById(R.id.eq_listview);
        mListView.setOnItemClickListener(this);
        mSmartToolbar = (SmartToolbar) findViewById(R.id.toolbar);
        mSmartToolbar.setTittle(getString(R.string.mine_edit_profile));
        mSmartToolbar.addBackView(LayoutInflater.from(this).inflate(R.layout.back_layout, null));
        // The wheel dialog is built once here and reused; onItemClick refills its title, options
        // and selection on each opening.
        mCustomDialog = new CustomDialog(this, 200, 200, R.layout.mine_message_layout,
                R.style.Theme_dialog, Gravity.BOTTOM);
        mWheelView = (WheelView) mCustomDialog.findViewById(R.id.wheelView);
        mTitleTv = (TextView) mCustomDialog.findViewById(R.id.select_title);
        mCustomDialog.findViewById(R.id.min_message_show_confrim_tv).setOnClickListener(this);
        mUserInfoBean = new UserInfoBean(this);
        buildData();
        mAdapter = new InnerItemAdapter(this, mList);
        mListView.setAdapter(mAdapter);
    }

    /**
     * A stored setting of 1 means centimetres and kilograms; any other value means feet and
     * pounds.
     */
    private boolean isMetric() {
        return 1 == UserDefaults.getUserDefault().getPerSetting();
    }

    private void buildData() {
        // Rows are matched by list position in onItemClick, so mList has to stay in the same order
        // as the adapter.
        mList.clear();
        mList.add(new InnerItemBean(true));
        addRow(R.string.person_name, NAME, mUserInfoBean.getmWatchName());
        addRow(R.string.person_sex, SEX, mUserInfoBean.getmSex());
        // A stored height of 170.0 in metric shows as "170" followed by the cm unit string.
        addRow(R.string.person_height, HEIGHT, number(mUserInfoBean.getmHeight())
                + " " + getString(isMetric() ? R.string.unit_cm : R.string.unit_ft));
        addRow(R.string.person_weight, WEIGHT, number(mUserInfoBean.getmWeight())
                + " " + getString(isMetric() ? R.string.unit_kg : R.string.unit_lb));
        addRow(R.string.person_birthday, BIRTHDAY, mUserInfoBean.getmYear());
        addRow(R.string.person_work, WORK, mUserInfoBean.getmCareer());
    }

    private void addRow(int title, int tag, String value) {
        InnerItemBean bean = new InnerItemBean(0, title, false, R.drawable.icon_fanhui, tag);
        bean.setmRightTip(value);
        mList.add(bean);
    }

    /**
     * Whole values without a decimal point, e.g. 170.0 gives "170" and 5.6 stays "5.6".
     */
    private String number(float value) {
        // The cast drops the fraction, so the equality holds only for whole values.
        return value == (int) value ? String.valueOf((int) value) : String.valueOf(value);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        InnerItemBean bean = mList.get(position);
        mEditTag = bean.getmTag();
        mSelectList.clear();
        // Used to place the wheel on the stored value; it stays null for the text fields, which
        // return before it is read.
        String current = null;
        boolean metric = isMetric();
        switch (mEditTag) {
            case NAME:
                editText(bean.getmTitle(), mUserInfoBean.getmWatchName());
                return;
            case WORK:
                editText(bean.getmTitle(), mUserInfoBean.getmCareer());
                return;
            case SEX:
                mSelectList.add(getString(R.string.sex_boy));
                mSelectList.add(getString(R.string.sex_girl));
                current = mUserInfoBean.getmSex();
                break;
            case HEIGHT:
                // 100..230 cm, or 3.0..7.5 ft in tenths
                for (int i = metric ? 100 : 30; i <= (metric ? 230 : 75); i++) {
                    mSelectList.add(metric ? String.valueOf(i) : String.valueOf(i / 10f));
                }
                current = number(mUserInfoBean.getmHeight());
                break;
            case WEIGHT:
                // 20..200 kg, or 44..440 lb
                for (int i = metric ? 20 : 44; i <= (metric ? 200 : 440); i++) {
                    mSelectList.add(String.valueOf(i));
                }
                current = number(mUserInfoBean.getmWeight());
                break;
            case BIRTHDAY:
                // The years run from 1920 to the current calendar year, so the list grows by one
                // entry each year.
                for (int i = 1920; i <= Calendar.getInstance().get(Calendar.YEAR); i++) {
                    mSelectList.add(String.valueOf(i));
                }
                current = mUserInfoBean.getmYear();
                break;
            default:
                return;
        }
        mTitleTv.setText(getString(bean.getmTitle()));
        // A new adapter is set on each opening because mSelectList now holds a different field's
        // options.
        mWheelView.setViewAdapter(new ArrayWheelAdapter<String>(this, mSelectList.toArray()));
        // A value missing from the list gives indexOf -1, and the wheel then starts on its first
        // entry.
        mWheelView.setCurrentItem(Math.max(0, mSelectList.indexOf(current)));
        mCustomDialog.show();
    }

    private void editText(int title, String current) {
        final EditText et = new EditText(this);
        et.setText(current);
        new AlertDialog.Builder(this)
                .setTitle(getString(title))
                .setView(et)
                .setPositiveButton(getString(R.string.base_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Leading and trailing spaces are dropped; an empty entry is still saved.
                        String text = et.getText().toString().trim();
                        // editText is reached only for NAME and WORK, so any tag other than NAME
                        // here means work.
                        if (mEditTag == NAME) {
                            mUserInfoBean.setmWatchName(text);
                        } else {
                            mUserInfoBean.setmCareer(text);
                        }
                        save();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.min_message_show_confrim_tv) {
            // Reads the option at the wheel's position from the same list the adapter was built
            // from, so it matches the dialog's field.
            String value = mSelectList.get(mWheelView.getCurrentItem());
            switch (mEditTag) {
                case SEX:
                    mUserInfoBean.setmSex(value);
                    break;
                case HEIGHT:
                    // Height and weight options are plain numbers such as "170" or "5.6", which
                    // Float.valueOf parses.
                    mUserInfoBean.setmHeight(Float.valueOf(value));
                    break;
                case WEIGHT:
                    mUserInfoBean.setmWeight(Float.valueOf(value));
                    break;
                case BIRTHDAY:
                    mUserInfoBean.setmYear(value);
                    break;
            }
            mCustomDialog.dismiss();
            save();
        }
    }

    private void save() {
        // The bean is persisted first; the rows are then rebuilt from it so the right-hand values
        // show the change.
        mUserInfoBean.save(this);
        buildData();
        mAdapter.notifyDataSetChanged();
    }
}
