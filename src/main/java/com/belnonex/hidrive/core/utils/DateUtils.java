/*
 * Static date helpers that compare two Dates by month and year and format the current time.
 */
package com.belnonex.hidrive.core.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public final class DateUtils {

    private DateUtils() {
    }

    public static boolean isDifferentMonth(Date first, Date second) {
        // This uses the deprecated Date getters, which read in the default time zone; the same
        // month in different years still counts as different.
        return ((second.getMonth() != first.getMonth()) || (second.getYear() != first.getYear()));
    }

    public static String getStringFromCurrentDate(){
        Calendar calendar = Calendar.getInstance();

        System.out.println("Current time => " + calendar.getTime());
        // Hours, minutes and seconds are joined by dots rather than colons, and Locale.US keeps
        // the output digits consistent across devices.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss", Locale.US);

        return simpleDateFormat.format(calendar.getTime());
    }

}
