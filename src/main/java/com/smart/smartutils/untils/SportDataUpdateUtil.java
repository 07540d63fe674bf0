package com.smart.smartutils.untils;

/**
 * Gate of the watch data sync: true while no sync runs. Set false before a sync starts, true
 * again when it ends (uploaded, failed or timed out).
 */
public class SportDataUpdateUtil {
    public static boolean canUpdateLoad = true;
}
