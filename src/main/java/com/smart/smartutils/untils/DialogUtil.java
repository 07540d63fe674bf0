package com.smart.smartutils.untils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

/**
 * A plain dialog showing one layout over an activity.
 */
public class DialogUtil {
    private final Activity mActivity;
    private Dialog mDialog;

    public DialogUtil(Activity activity) {
        mActivity = activity;
    }

    /**
     * Shows the layout, in place of what an earlier show put up.
     */
    public void show(int layoutRes) {
        dismiss();
        mDialog = new Dialog(mActivity);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mDialog.setContentView(layoutRes);
        if (!mActivity.isFinishing()) {
            mDialog.show();
        }
    }

    public View findViewById(int id) {
        return mDialog == null ? null : mDialog.findViewById(id);
    }

    public void dismiss() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
