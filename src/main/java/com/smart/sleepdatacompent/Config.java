/*
 * Holds process-wide mutable values: a debug switch and a component tag.
 */
package com.smart.sleepdatacompent;

public class Config {

    public static boolean DEBUG = false;
    public static String SLEEPCOMPONENT = "SLEEPCOMPONENT";


}
