package com.obteto.dmap.eletta.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;

/**
 * One dialog whose content is set anew from the layout given to each show, so one instance serves
 * several prompts. Views are looked up in the current content after show.
 */
public class DialogUtil {

    private final Dialog mDialog;

    public DialogUtil(Context context) {
        mDialog = new Dialog(context, R.style.Theme_dialog);
    }

    public void show(int layoutId) {
        mDialog.setContentView(layoutId);
        if (!mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /** Shows the layout with text in the TextView textViewId. */
    public void show(int layoutId, String text, int textViewId) {
        show(layoutId);
        setText(text, textViewId);
    }

    public void show(int layoutId, String text, int gravity, int textViewId) {
        show(layoutId, text, textViewId);
        ((TextView) findViewById(textViewId)).setGravity(gravity);
    }

    public View findViewById(int id) {
        return mDialog.findViewById(id);
    }

    public void setText(String text, int textViewId) {
        ((TextView) findViewById(textViewId)).setText(text);
    }

    /** Sets the listener on the views with the given ids; with no ids, on every view of the content that has an id. */
    public void setOnClickListener(View.OnClickListener listener, int... ids) {
        if (ids.length == 0) {
            setOnClickListener(mDialog.findViewById(android.R.id.content), listener);
        }
        for (int id : ids) {
            findViewById(id).setOnClickListener(listener);
        }
    }

    private void setOnClickListener(View view, View.OnClickListener listener) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                setOnClickListener(group.getChildAt(i), listener);
            }
        } else if (view.getId() != View.NO_ID) {
            view.setOnClickListener(listener);
        }
    }

    public void setCancelable(boolean cancelable) {
        mDialog.setCancelable(cancelable);
    }

    /** Makes the dialog four fifths of the activity's screen wide. */
    public void setLayoutParams(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        mDialog.getWindow().setLayout(metrics.widthPixels * 4 / 5, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    public boolean isShowing() {
        return mDialog.isShowing();
    }

    public void dismiss() {
        if (mDialog.isShowing()) {
            mDialog.dismiss();
        }
    }
}
