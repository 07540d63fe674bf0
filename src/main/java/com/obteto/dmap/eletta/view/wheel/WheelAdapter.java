package com.obteto.dmap.eletta.view.wheel;

/**
 * Text-based adapter: items are Strings, and a maximum length of -1 makes the wheel use its
 * default width.
 */
public interface WheelAdapter {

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
     * @return the wheel item represented by an {@link String}
     */
    String getItem(int index);

    /**
     * 获取滚轮item字符的最大长度
     * Gets maximum item length. It is used to determine the wheel width.
     * If -1 is returned there will be used the default wheel width.
     *
     * @return the maximum item length or -1
     */
    int getMaximumLength();
}
