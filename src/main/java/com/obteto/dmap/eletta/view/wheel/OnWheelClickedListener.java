package com.obteto.dmap.eletta.view.wheel;

/**
 * Wheel clicked listener interface.
 * <p/>
 * The custom class should implement this interface to get
 * notifications if the wheel was clicked.
 * Wheel item index is passed as parameter.
 *
 */
public interface OnWheelClickedListener {
    /**
     * Callback method to be invoked when current item clicked
     *
     * @param wheel     the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
