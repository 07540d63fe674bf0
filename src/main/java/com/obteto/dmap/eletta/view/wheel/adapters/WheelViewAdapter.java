package com.obteto.dmap.eletta.view.wheel.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 * The main responsobility of adapter is to provide View for wheel item.
 *
 */

public interface WheelViewAdapter {
    /**
     * 获取滚轮item的个数
     * Gets items count
     *
     * @return the count of wheel items
     */
    int getItemsCount();

    /**
     * 获取这个Adapter所管理的item内容
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item represented by an {@link View}
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * @param index the item index
     * @return the Obeject
     */
    Object getItemObject(int index);

    /**
     * 在滚轮的Adapter上面注册数据监听器
     * Register an {@link DataSetObserver} to listen for changes of the provided
     * data.
     *
     * @param observer the item observer
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * un register an {@link DataSetObserver}
     *
     * @param observer the observer to be unregistered
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    /**
     * 获取一个空的Item
     * Gets empty item view (it is used when wheel item is not visible)
     *
     * @param convertView the old view to reuse if possible
     * @param parent      the parent that this view will eventually be attached to
     * @return the empty item view
     */
    View getEmptyItem(View convertView, ViewGroup parent);
}
