/*
 * Extends ItemBean with a right-hand text string, which InnerItemAdapter shows beside the title.
 */
package com.obteto.dmap.eletta.bean;

/**
 * Function：设置页的行，ItemBean 加右侧文字
 */

public class InnerItemBean extends ItemBean {
    //右侧文字
    private String mRightTip;

    public InnerItemBean() {
    }

    public InnerItemBean(boolean empty) {
        super(empty);
    }

    public InnerItemBean(int icon, int title, String rightTip) {
        super(icon, title);
        this.mRightTip = rightTip;
    }

    /**
     * Leaves mRightTip null; the int rightTip goes to ItemBean, not to this string.
     */
    public InnerItemBean(int icon, int title, boolean changeTp, int rightTip, int tag) {
        super(icon, title, changeTp, rightTip, tag);
    }

    public String getmRightTip() {
        return mRightTip;
    }

    public void setmRightTip(String mRightTip) {
        this.mRightTip = mRightTip;
    }
}
