package com.obteto.dmap.eletta.utils;

import com.smart.smartutils.untils.Devices;

/**
 * How many hand-setting pages NewTimeActivity shows after its time wheel for the connected model.
 */
public class SetTimeUnti {

    public static int setTimeInit() {
        if (Devices.isC007() || Devices.isC003()) {
            return 3;
        }
        if (Devices.isC006()) {
            return 1;
        }
        return 0;
    }
}
