package com.smart.smartutils.untils;

public class MonthUtil {

    /**
     * English ordinal of a number: 1st, 2nd, 3rd, 4th ... 11th, 12th, 13th ... 21st.
     */
    public static String getNumber(int number) {
        int tens = number % 100;
        String suffix;
        if (tens >= 11 && tens <= 13) {
            suffix = "th";
        } else if (number % 10 == 1) {
            suffix = "st";
        } else if (number % 10 == 2) {
            suffix = "nd";
        } else if (number % 10 == 3) {
            suffix = "rd";
        } else {
            suffix = "th";
        }
        return number + suffix;
    }
}
