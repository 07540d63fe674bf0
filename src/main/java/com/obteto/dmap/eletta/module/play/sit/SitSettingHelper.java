/*
 * Wraps a bottom wheel dialog for picking a sit reminder value. The dialog and its views are
 * created once in the constructor, and the choices are rebuilt on every showDialog. The confirm
 * button forwards its click to the listener given to setOnClickListener, where the caller can read
 * getSelectData and call disMiss.
 */
package com.obteto.dmap.eletta.module.play.sit;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.drew.lang.annotations.NotNull;
import com.obteto.dmap.eletta.R;
import com.obteto.dmap.eletta.view.CustomDialog;
import com.obteto.dmap.eletta.view.wheel.WheelView;
import com.obteto.dmap.eletta.view.wheel.adapters.ArrayWheelAdapter;
import com.smart.smartutils.db.UserDefaults;

import java.util.ArrayList;
import java.util.List;

public class SitSettingHelper implements View.OnClickListener {
    private CustomDialog mCustomDialog;
    private WheelView mWheelView;
    private List<String> mDialogList = new ArrayList<>();
    private Context mContext;
    private View.OnClickListener mListener;

    public SitSettingHelper(@NotNull Context context) {
        mContext = context;
        initCustomDialog();
    }

    /**
     * The dialog's views are looked up once here and reused on every show.
     */
    private void initCustomDialog() {
        mCustomDialog = new CustomDialog(mContext, 200, 200, R.layout.mine_message_layout, R.style.Theme_dialog, Gravity.BOTTOM);
        mWheelView = (WheelView) mCustomDialog.findViewById(R.id.wheelView);
        mCustomDialog.findViewById(R.id.min_message_show_confrim_tv).setOnClickListener(this);
        TextView titleView = (TextView) mCustomDialog.findViewById(R.id.select_title);
        titleView.setText(mContext.getString(R.string.play_sit_long_mode));

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.min_message_show_confrim_tv:
                // Confirm clicks are dropped when no listener has been set.
                if (mListener != null) {
                    mListener.onClick(v);
                }
                break;
        }
    }

    public void showDialog() {
        mCustomDialog.show();
        // The list is filled only here, so getSelectData reads the choices built by the latest
        // showDialog.
        initOptionView();
    }

    private void initOptionView() {
        mDialogList.clear();
        // Steps by 10, keeping 0 and 30 through 120 for 11 choices. A target of 35, which the
        // activity's 5-step list allows, is not among them, so indexOf gives -1.
        for (int i = 0; i <= 120; i += 10) {
            if (i == 0 || i >= 30) {
                mDialogList.add(String.valueOf(i));
            }
        }
        mWheelView.setViewAdapter(new ArrayWheelAdapter<>(mContext, mDialogList.toArray()));
        mWheelView.setCurrentItem(mDialogList.indexOf(String.valueOf(UserDefaults.getUserDefault().getSitTarget())));
        mWheelView
                .setRightExtraString(mContext.getString(R.string.time_set_min_simple))
                .setmSelectColor(mContext.getResources().getColor(R.color.mine_select_color))
                .setFillCenterLine(true)
                .setScaleChange(true)
                .setScaleOff(2)
                .setCenterLineColor(mContext.getResources().getColor(R.color.mine_line_color))
                .setHasItemShape(true);
        mWheelView.setVisibleItems(5);
    }

    public void disMiss() {
        mCustomDialog.dismiss();
    }

    public int getSelectData() {
        // Turns the wheel's current index into its list entry and parses it, so index 2 gives 40.
        return Integer.valueOf(mDialogList.get(mWheelView.getCurrentItem()));
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mListener = onClickListener;

    }
}
