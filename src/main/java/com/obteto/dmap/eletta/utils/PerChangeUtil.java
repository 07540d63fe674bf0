/*
 * Converts units for display: centimetres to feet, feet to centimetres, kilograms to pounds,
 * pounds to kilograms, and metres to metres or yards depending on the unit setting. Each result is
 * rounded half up through BigDecimal, to one decimal except pounds, which are rounded to a whole
 * number.
 */
package com.obteto.dmap.eletta.utils;

import com.smart.smartutils.db.UserDefaults;

import java.math.BigDecimal;

/**
 * Description : 单位换算
 * PackageName : com.obteto.dmap.eletta.utils
 */
public class PerChangeUtil {

    /**
     * 厘米换算英尺
     * 1米=3.2808英尺
     */
    public static double merterChange(double cm) {
        // E.g. 180 cm: 1.8 * 3.2808 = 5.90544, which rounds to 5.9.
        double feet = cm / 100 * 3.2808;
        // movePointRight(0) leaves the value unchanged; new BigDecimal(double) takes the exact
        // binary value before rounding.
        BigDecimal bigDecimal = new BigDecimal(feet).setScale(1, BigDecimal.ROUND_HALF_UP).movePointRight(0);
        return bigDecimal.doubleValue();
    }


    /**
     * 英尺换算厘米
     * 1米=3.2808英尺
     */
    public static double feetChange(double feet) {
        // E.g. 6 ft: 600 / 3.2808 = 182.88, which rounds to 182.9 cm.
        double cm = feet * 100 / 3.2808;
        BigDecimal bigDecimal = new BigDecimal(cm).setScale(1, BigDecimal.ROUND_HALF_UP).movePointRight(0);
        return bigDecimal.doubleValue();
    }

    /**
     * 千克换算磅
     * 1千克=2.205磅
     */
    public static double kgChange(double kg) {
        // Whole pounds, e.g. 70 kg gives 154.35, which rounds to 154.
        double pounds = kg * 2.205;
        BigDecimal bigDecimal = new BigDecimal(pounds).setScale(0, BigDecimal.ROUND_HALF_UP).movePointRight(0);
        return bigDecimal.doubleValue();
    }

    /**
     * 磅转换千克
     * 1千克=2.205磅
     */
    public static float poundsChange(float pounds) {
        // E.g. 154 lb gives 69.84, which rounds to 69.8 kg, returned as float.
        double kg = pounds / 2.205;
        BigDecimal bigDecimal = new BigDecimal(kg).setScale(1, BigDecimal.ROUND_HALF_UP).movePointRight(0);
        return bigDecimal.floatValue();
    }

    /**
     * 公制时保留一位小数，英制时由米换算成码
     * 1m = 1.0936133 yd
     */
    public static double mChange(double meters) {
        double distance;
        // Setting 1 keeps metres rounded to one decimal; any other value converts to yards, e.g.
        // 1000 m gives 1093.6133, which rounds to 1093.6.
        if (1 == UserDefaults.getUserDefault().getPerSetting()) {
            BigDecimal bigDecimal = new BigDecimal(meters).setScale(1, BigDecimal.ROUND_HALF_UP).movePointRight(0);
            distance = bigDecimal.doubleValue();
        } else {
            distance = meters * 1.0936133;
            BigDecimal bigDecimal = new BigDecimal(distance).setScale(1, BigDecimal.ROUND_HALF_UP).movePointRight(0);
            distance = bigDecimal.doubleValue();
        }
        return distance;
    }
}
