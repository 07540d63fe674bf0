/*
 * Identifies the connected watch by matching the stored scan-record hex against the project codes
 * in a model table. Model and feature questions are then answered from the matching row. Each
 * public query reads the broadcast information from UserDefaults again and runs find over the
 * table, so results follow whatever record was stored last and nothing is cached. Model checks
 * compare the row's first column, and feature checks look for one letter in its second column. The
 * sleep check alone ignores the table and asks VersionInit.
 */
package com.smart.smartutils.untils;

import com.smart.smartutils.db.UserDefaults;
import com.smart.smartutils.version.VersionInit;

import static com.smart.smartutils.db.StaticSouce.*;

/**
 * The connected watch's model and features, read from its project code: the hex of its scan
 * record (UserDefaults broadcast information) holds one of the codes below.
 */
public class Devices {
    /**
     * Model, features, project codes. Features: A alarm clock and lost-phone alert, T two clocks,
     * U UV sensor, N NFC, W new protocol (no resends, no authorization screen).
     */
    private static final String[][] MODELS = {
            {"C001", "", EQUIPMENT_BROADCAST_INFORMATION1},
            {"C002", "", EQUIPMENT_BROADCAST_INFORMATION2},
            {"C003", "A", EQUIPMENT_BROADCAST_INFORMATION3},
            {"C004", "U", EQUIPMENT_BROADCAST_INFORMATION4},
            {"C005", "N", EQUIPMENT_BROADCAST_INFORMATION18},
            {"C006", "T", EQUIPMENT_BROADCAST_INFORMATION6},
            {"C007", "AT", EQUIPMENT_BROADCAST_INFORMATION7},
            {"C4LP", "U", EQUIPMENT_BROADCAST_INFORMATION8},
            {"H001", "AN", EQUIPMENT_BROADCAST_INFORMATION9},
            {"F003", "A", EQUIPMENT_BROADCAST_INFORMATION10},
            {"Hengli", "", EQUIPMENT_BROADCAST_INFORMATION11},
            {"Orisme", "", EQUIPMENT_BROADCAST_INFORMATION12},
            {"Shanmei", "", EQUIPMENT_BROADCAST_INFORMATION13},
            {"MAYSUNM", "U", EQUIPMENT_BROADCAST_INFORMATION14},
            {"365", "A", EQUIPMENT_BROADCAST_INFORMATION15},
            {"PublicC1", "", EQUIPMENT_BROADCAST_INFORMATION2001, EQUIPMENT_BROADCAST_INFORMATION4001,
                    EQUIPMENT_BROADCAST_INFORMATION5001, EQUIPMENT_BROADCAST_INFORMATION6001},
            {"PublicC2", "", EQUIPMENT_BROADCAST_INFORMATION27},
            {"PublicC3", "A", EQUIPMENT_BROADCAST_INFORMATION1003, EQUIPMENT_BROADCAST_INFORMATION3003,
                    EQUIPMENT_BROADCAST_INFORMATION5003, EQUIPMENT_BROADCAST_INFORMATION7003,
                    EQUIPMENT_BROADCAST_INFORMATIONC003, EQUIPMENT_BROADCAST_INFORMATIONK003},
            {"PublicC4", "U", EQUIPMENT_BROADCAST_INFORMATION4004, EQUIPMENT_BROADCAST_INFORMATION6004,
                    EQUIPMENT_BROADCAST_INFORMATION7004, EQUIPMENT_BROADCAST_INFORMATIONC004},
            {"PublicC5", "N", EQUIPMENT_BROADCAST_INFORMATION1005, EQUIPMENT_BROADCAST_INFORMATION2005,
                    EQUIPMENT_BROADCAST_INFORMATION3005, EQUIPMENT_BROADCAST_INFORMATION4005,
                    EQUIPMENT_BROADCAST_INFORMATION5005, EQUIPMENT_BROADCAST_INFORMATION6005},
            {"PublicC6", "AU", VersionInit.P1006, VersionInit.P4006, EQUIPMENT_BROADCAST_INFORMATION2006,
                    EQUIPMENT_BROADCAST_INFORMATION3006, EQUIPMENT_BROADCAST_INFORMATION5006},
            {"", "", EQUIPMENT_BROADCAST_INFORMATION28, EQUIPMENT_BROADCAST_INFORMATION29,
                    EQUIPMENT_BROADCAST_INFORMATION30, EQUIPMENT_BROADCAST_INFORMATION31,
                    EQUIPMENT_BROADCAST_INFORMATION32, EQUIPMENT_BROADCAST_INFORMATION33,
                    EQUIPMENT_BROADCAST_INFORMATION34, EQUIPMENT_BROADCAST_INFORMATION35,
                    EQUIPMENT_BROADCAST_INFORMATION36, EQUIPMENT_BROADCAST_INFORMATION37,
                    EQUIPMENT_BROADCAST_INFORMATION53, EQUIPMENT_BROADCAST_INFORMATION1000,
                    EQUIPMENT_BROADCAST_INFORMATION3000, EQUIPMENT_BROADCAST_INFORMATION4000,
                    EQUIPMENT_BROADCAST_INFORMATION3009, EQUIPMENT_BROADCAST_INFORMATION300B},
            {"", "W", EQUIPMENT_BROADCAST_INFORMATIONP2007, EQUIPMENT_BROADCAST_INFORMATIONP2008},
    };

    /**
     * Scans rows in table order, and within each row its codes from index 2 on, returning the
     * first row that has a code anywhere in the text. So if a record held codes of two rows, the
     * earlier row wins. Null text or no match gives null.
     */
    private static String[] find(String information) {
        if (information != null) {
            for (String[] row : MODELS) {
                for (int i = 2; i < row.length; i++) {
                    if (information.contains(row[i])) {
                        return row;
                    }
                }
            }
        }
        return null;
    }

    /**
     * True only when the record matches a row whose first column equals model. Rows with an empty
     * first column match no named model, though isSmartMovtDevice still accepts them.
     */
    private static boolean is(String model) {
        String[] row = find(UserDefaults.getUserDefault().getBroadcast_Information());
        return row != null && row[0].equals(model);
    }

    /**
     * Looks for the letter in the matched row's feature string. For C007, "AT", both 'A' and 'T'
     * are found, while a row with an empty string has no feature. No match gives false.
     */
    private static boolean has(char feature) {
        String[] row = find(UserDefaults.getUserDefault().getBroadcast_Information());
        return row != null && row[1].indexOf(feature) >= 0;
    }

    /** Whether a scan record (hex) holds one of the project codes. */
    public static boolean isSmartMovtDevice(String information) {
        // Uses the passed text rather than the stored record, so any scan record can be tested.
        return find(information) != null;
    }

    /**
     * Unlike the other queries, this does not consult the table or the scan record.
     */
    public static boolean hasSleepDevice() {
        return VersionInit.hasSleepVersion();
    }

    /**
     * True for rows whose feature letters include A, for example C003, H001 and PublicC6.
     */
    public static boolean haveClock() {
        return has('A');
    }

    public static boolean haveTwoClock() {
        return has('T');
    }

    /**
     * True for C004, C4LP, MAYSUNM, PublicC4 and PublicC6, the rows whose letters include U.
     */
    public static boolean haveUV() {
        return has('U');
    }

    public static boolean haveNFC() {
        return has('N');
    }

    /**
     * True only for the last row's codes, the one row marked W.
     */
    public static boolean isShowNew() {
        return has('W');
    }

    /**
     * Each model check runs a full table scan, so calling several in a row repeats the
     * UserDefaults read and the scan each time.
     */
    public static boolean isC001() {
        return is("C001");
    }

    public static boolean isC002() {
        return is("C002");
    }

    public static boolean isC003() {
        return is("C003");
    }

    public static boolean isC004() {
        return is("C004");
    }

    public static boolean isC005() {
        return is("C005");
    }

    public static boolean isC006() {
        return is("C006");
    }

    public static boolean isC007() {
        return is("C007");
    }

    public static boolean isC4LP() {
        return is("C4LP");
    }

    public static boolean isF003() {
        return is("F003");
    }

    public static boolean isH001() {
        return is("H001");
    }

    public static boolean isHengli() {
        return is("Hengli");
    }

    public static boolean isMAYSUNM() {
        return is("MAYSUNM");
    }

    public static boolean isOrisme() {
        return is("Orisme");
    }

    public static boolean isShanmei() {
        return is("Shanmei");
    }

    public static boolean is365() {
        return is("365");
    }

    public static boolean isPublicC1() {
        return is("PublicC1");
    }

    public static boolean isPublicC2() {
        return is("PublicC2");
    }

    public static boolean isPublicC3() {
        return is("PublicC3");
    }

    public static boolean isPublicC4() {
        return is("PublicC4");
    }

    public static boolean isPublicC5() {
        return is("PublicC5");
    }

    public static boolean isPublicC6() {
        return is("PublicC6");
    }
}
