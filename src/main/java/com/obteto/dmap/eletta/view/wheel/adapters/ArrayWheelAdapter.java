/*
 * Supplies TextView rows to WheelView from an Object array, turning each element into text with
 * String.valueOf. Each style setter stores its value and notifies the registered observers. A
 * listening WheelView then clears its cached row height and remeasures, so a new row height or
 * text size takes effect. getItem restyles the view it is given completely, so no style from an
 * earlier row carries over.
 */
package com.obteto.dmap.eletta.view.wheel.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Shows each element of an array as one line of text. Callers hand over list.toArray(), so the
 * items are taken as Object[]; T only names what the caller put in.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    /**
     * Grey for every row; WheelView recolours only the middle row.
     */
    private static final int DEFAULT_TEXT_COLOR = 0xFF888888;

    private final Context mContext;
    /**
     * The array is kept as passed, and null counts as no items.
     */
    private final Object[] mItems;
    private final DataSetObservable mObservable = new DataSetObservable();
    private int mTextPosition = Gravity.CENTER;
    /**
     * In dp, like the paddings, and converted with the screen density in getItem.
     */
    private int mTextViewHeight = 40;
    private int mTextSize = 18;
    private int mTextLeftPadd;
    private int mTextRightPadd;

    public ArrayWheelAdapter(Context context, Object[] items) {
        mContext = context;
        mItems = items;
    }

    /** Gravity of the text inside its row. */
    public void setmTextPosition(int gravity) {
        mTextPosition = gravity;
        mObservable.notifyChanged();
    }

    /** Row height in dp. */
    public void setTextViewHeight(int height) {
        mTextViewHeight = height;
        mObservable.notifyChanged();
    }

    /** Text size in sp. */
    public void setTextSize(int size) {
        mTextSize = size;
        mObservable.notifyChanged();
    }

    /** Left padding in dp. */
    public void setTextLeftPadd(int padd) {
        mTextLeftPadd = padd;
        mObservable.notifyChanged();
    }

    /** Right padding in dp. */
    public void setTextRightPadd(int padd) {
        mTextRightPadd = padd;
        mObservable.notifyChanged();
    }

    @Override
    public int getItemsCount() {
        return mItems == null ? 0 : mItems.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        // convertView must be null or a TextView, as this adapter creates.
        TextView textView = (TextView) convertView;
        if (textView == null) {
            textView = new TextView(mContext);
            textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        float density = mContext.getResources().getDisplayMetrics().density;
        // index must lie in 0..count-1, and WheelView wraps or skips indexes so it does. A null
        // element shows as "null".
        textView.setText(String.valueOf(mItems[index]));
        textView.setTextColor(DEFAULT_TEXT_COLOR);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, mTextSize);
        textView.setGravity(mTextPosition);
        textView.setMaxLines(1);
        // For example, an 8 dp padding at density 2 becomes 16 px.
        textView.setPadding((int) (mTextLeftPadd * density), 0, (int) (mTextRightPadd * density), 0);
        // Sets a minimum height, so the measured row height, which WheelView caches, is at least
        // this.
        textView.setMinHeight((int) (mTextViewHeight * density));
        return textView;
    }

    @Override
    public Object getItemObject(int index) {
        return mItems[index];
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mObservable.unregisterObserver(observer);
    }

    @Override
    public View getEmptyItem(View convertView, ViewGroup parent) {
        // Returns null.
        return null;
    }
}
