/*
 * Orders scanned devices by signal strength, with the highest RSSI first.
 */
package com.obteto.dmap.eletta.utils;

import com.obteto.dmap.eletta.bean.DeviceEntity;

import java.util.Comparator;

/**
 * 按信号强度排序: the strongest signal first.
 */
public class SortRssi implements Comparator<DeviceEntity> {

    @Override
    public int compare(DeviceEntity lhs, DeviceEntity rhs) {
        // The operands are swapped to sort in descending order, e.g. -50 sorts before -70.
        return rhs.getRssi() - lhs.getRssi();
    }
}
