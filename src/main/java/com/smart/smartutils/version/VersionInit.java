/*
 * Derives a sleep-version flag from the stored broadcast information and protocol version by
 * checking the broadcast text for fixed hex-string markers.
 */
package com.smart.smartutils.version;

import com.smart.smartutils.db.UserDefaults;

public class VersionInit {
    //P1006	06FF5031303036
    //P4006	06FF5034303036
    //P4011 	5034303131
    public static String P1006 = "06FF5031303036";
    public static String P4006 = "06FF5034303036";
    public static String P4011 = "5034303131";

    public static boolean hasSleepVersion()
    {
        boolean hasSleepVersion = false;
        String data = UserDefaults.getUserDefault().getBroadcast_Information();
        int protocalVersion = UserDefaults.getUserDefault().getProtocalVersion();
        // Qualifies if either P1006 or P4006 appears, or the protocol version is 2 or higher; for
        // example, version 3 with no markers passes.
        if(data.contains(P1006)||data.contains(P4006)||protocalVersion>=2)
        {
            // Any P4011 match overrides the checks above and leaves the result false.
            if(!data.contains(P4011)) hasSleepVersion = true;
        }
        return hasSleepVersion;
    }
}
