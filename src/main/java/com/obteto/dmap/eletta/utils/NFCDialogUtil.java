/*
 * Wraps a cancelable dialog with a text field and Cancel and Confirm buttons, attached full-width
 * to the bottom of the screen. The layout passed in must contain the ids play_nfc_edt, cancel and
 * confrim. showDiaog clears the text, sets the hint and stores a state number as the Confirm
 * button's tag. A Confirm click dismisses the dialog and passes that state and the entered text to
 * the OnDialogEdit listener, if one is set.
 */
package com.obteto.dmap.eletta.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.obteto.dmap.eletta.R;

/**
 * Description : NFC Dialog 操作类
 * PackageName : com.obteto.dmap.eletta.utils
 */
public class NFCDialogUtil implements View.OnClickListener {

    private Dialog mAlertDialog;
    private TextView mTitltTv;
    private EditText mEditText;

    private OnDialogEdit mOnDialogEdit;

    public NFCDialogUtil(Context context, int layoutResid) {
        mAlertDialog = new Dialog(context, R.style.Theme_dialog);
        mAlertDialog.setContentView(layoutResid);
        mAlertDialog.setCancelable(true);

        // The window attributes are set after the content view: full width, content height,
        // gravity bottom.
        Window window = mAlertDialog.getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.gravity = Gravity.BOTTOM;
        window.setAttributes(layoutParams);

        initViews();
    }

    private void initViews() {
        // findViewById returns null if the layout lacks an id, and the setOnClickListener calls
        // below would then throw.
        mEditText = mAlertDialog.findViewById(R.id.play_nfc_edt);
        mAlertDialog.findViewById(R.id.cancel).setOnClickListener(this);
        mAlertDialog.findViewById(R.id.confrim).setOnClickListener(this);
    }

    /**
     * 展示Dialog
     *
     * @param title 输入框的提示文字
     * @param state EditText控件所需要操作的类型
     */
    public void showDiaog(String title, int state) {
        // Calls made while the dialog is already showing are ignored, so the hint and state are
        // not updated.
        if (!mAlertDialog.isShowing()) {
            mAlertDialog.show();
            mEditText.setText("");
            mEditText.setHint(title);
            // Stored as a boxed Integer, which onClick unboxes. The dialog is shown only from
            // here, so the tag is set before Confirm can be clicked.
            mAlertDialog.findViewById(R.id.confrim).setTag(state);
        }
    }


    /**
     * 限制EditText输入的值
     *
     * @param inputType
     */
    public void setEditInputType(int inputType) {
        mEditText.setInputType(inputType);
    }

    /***
     * 限制EditText输入的最大输入字数
     *
     * @param maxNum
     */
    public void setEditLenght(int maxNum) {
        // Replaces any existing input filters with this single length limit.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxNum)});
    }

    /**
     * 隐藏显示的DIalog
     */
    public void dimissDialog() {
        if (mAlertDialog.isShowing()) {
            mAlertDialog.dismiss();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                mAlertDialog.dismiss();
                break;
            case R.id.confrim:
                // The dialog is dismissed before the callback; with no listener, Confirm only
                // closes it.
                mAlertDialog.dismiss();
                if (null != mOnDialogEdit) {
                    int state = (int) view.getTag();
                    mOnDialogEdit.onEdit(state, mEditText.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    public interface OnDialogEdit {
        /**
         * 点击事件
         *
         * @param state 类型
         * @param text 输入的内容
         */
        void onEdit(int state, String text);
    }

    /**
     * A later call replaces the earlier listener, and null turns the callback off.
     */
    public void setOnDialogEditListener(OnDialogEdit dialogEdit) {
        mOnDialogEdit = dialogEdit;
    }


}
