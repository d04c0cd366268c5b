/*
 * Shortens GMT offset strings. trimZeros drops a zero offset, a leading hour zero and whole-hour
 * minutes; formatColon then puts a colon before a 15, 30 or 45 minute part, and main prints both
 * steps for sample inputs.
 */
package com.tortaro.anywherepad.utils;

import java.util.regex.Pattern;

public class TimeZoneUtil {

    public static void main(String args[]) {
        String[] inputs = new String[] {
            "2014 Mar 15 01:00 AM GMT+0000",
            "2014 Mar 15 01:00 AM GMT+0800",
            "2014 Mar 15 01:00 AM GMT-0800",
            "2014 Mar 15 01:00 AM GMT+1200",
            "2014 Mar 15 01:00 AM GMT-1200",
            "2014 Mar 15 01:00 AM GMT+0830",
            "2014 Mar 15 01:00 AM GMT-0830",
            "2014 Mar 15 01:00 AM GMT+0845",
            "2014 Mar 15 01:00 AM GMT-0845",
            "2014 Mar 15 01:00 AM GMT+0000",
            "2014 Mar 15 01:00 AM GMT+0100",
            "2014 Mar 15 01:00 AM GMT+0130",
            "2014 Mar 15 01:00 AM GMT+0115",
            "2014 Mar 15 01:00 AM GMT+2200",
            "2014 Mar 15 01:00 AM GMT+2215",
            "2014 Mar 15 01:00 AM GMT+1430"
        };

        for (String input : inputs) {
            System.out.println("input  : " + input);
            System.out.println("output : " + formatColon(trimZeros(input)));
            System.out.println("");
        }
    }

    /**
     * A +0000 offset is removed entirely. Otherwise the hour's leading zero and a trailing 00 are
     * dropped: GMT+0800 gives GMT+8, GMT+1200 gives GMT+12, and GMT+0830 gives GMT+830.
     */
    public static String trimZeros(String gmtString) {
        Pattern p = Pattern.compile(".*?GMT\\+0000");
        if (p.matcher(gmtString).matches()) {
            return gmtString.replaceAll("(.*?GMT)\\+0000","$1");
        } else {
            return gmtString.replaceAll("(.*GMT[+-])(00|0|(1|2))(\\d)?(00|(15|30|45))","$1$3$4$6");
        }
    }

    /**
     * The greedy \d* backs off to leave the last two digits, so GMT+830 becomes GMT+8:30 and
     * GMT+1430 becomes GMT+14:30.
     */
    public static String formatColon(String gmtString){
        return gmtString.replaceAll("(.*GMT[+-]\\d*)(15|30|45)","$1:$2");
    }
}
