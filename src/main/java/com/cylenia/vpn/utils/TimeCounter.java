/*
 * Splits a millisecond duration into whole hours, remaining minutes and remaining seconds, and
 * formats them as HH:MM:SS. The FromTimeStamp variants first subtract the current time from an
 * epoch time, so their input is the time left until it. Integer division truncates toward zero, so
 * a past timestamp yields zero or negative parts.
 */
package com.cylenia.vpn.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class TimeCounter {

    public static int getHours(long duration) {
        int hours = (int) (duration / (1000 * 60 * 60));

        return hours;
    }

    public static int getHoursFromTimeStamp(long date) {
        return getHours(date - System.currentTimeMillis());
    }

    public static int getHoursRoundedUp(long date) {
        // BigDecimal with RoundingMode.UP rounds any partial hour away from zero: 90 minutes left,
        // 5,400,000 ms, gives 2 rather than 1.
        return new BigDecimal(date - System.currentTimeMillis()).divide(new BigDecimal(60 * 60 * 1000), RoundingMode.UP).intValue();
    }

    public static int getMinutes(long duration) {
        // Example: 3,725,000 ms gives 1 hour, then 3,725,000 - 3,600,000 = 125,000, and 125,000 /
        // 60,000 = 2 minutes.
        int minutes = (int) ((duration - (long) getHours(duration) * (1000 * 60 * 60)) / (1000 * 60));

        return minutes;
    }

    public static int getMinutesFromStamp(long date) {
        return getMinutes(date - System.currentTimeMillis());
    }

    public static int getSeconds(long duration) {
        int seconds = (int) ((duration - (long) getHours(duration) * (1000 * 60 * 60) - getMinutes(duration) * (1000 * 60)) / (1000));

        return seconds;
    }

    public static int getSecondsFromTimeStamp(long date) {
        return getSeconds(date - System.currentTimeMillis());
    }

    public static String getTimeLeftFromTimeStamp(long date) {
        return getTimeLeftString(date, true);
    }

    public static final String getTimeLeftString(long date) {
        return getTimeLeftString(date, false);
    }

    /**
     * When the flag is false, date is already a duration; when true it is an epoch time and the
     * duration runs until it. Example: 3,725,000 ms is 1 h, 2 min and (3,725,000 - 3,600,000 -
     * 120,000) / 1000 = 5 s, formatted as "01:02:05".
     */
    public static String getTimeLeftString(long date, boolean usingTimeStampAsTimeLeft) {

        long time = date;

        if (usingTimeStampAsTimeLeft) {
            time = (date - System.currentTimeMillis());

        }

        int hours = getHours(time);
        int minutes = getMinutes(time);
        int seconds = (int) ((time - ((long) hours * (1000 * 60 * 60)) - (minutes * (1000 * 60))) / (1000));

        String formatedTimeLeft = String.format("%02d:%02d:%02d", hours, minutes, seconds);

        return formatedTimeLeft;
    }
}
