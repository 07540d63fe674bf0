/*
 * Holds a mutable debug flag, component tag and version string shared process-wide.
 */
package com.smart.sleepdatacompent.bean;

public class Config {
    public static boolean DEBUG = true;
    public static String SMARTMOVT = "SleepDataComponent";

    public static String VERSION = "V2.0.2";


}
