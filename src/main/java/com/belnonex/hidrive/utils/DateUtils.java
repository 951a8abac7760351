/*
 * Labels a date by its calendar-day distance from now: tomorrow, today or yesterday from string
 * resources, and otherwise a dd.MM.yyyy date. It also formats time of day with a pattern taken
 * from resources. The day distance is computed from calendar fields, so the time of day never
 * changes the label.
 */
package com.belnonex.hidrive.utils;

import android.content.Context;
import android.text.format.DateFormat;

import com.belnonex.hidrive.R;

import java.util.Calendar;
import java.util.Date;

public final class DateUtils {
    /**
     * Values of currentDate's day minus the checked date's day: -1 means the checked date is the
     * following day, and 1 means it was the previous day.
     */
    private static final int TOMORROW_DEFERENCE = -1;
    private static final int TODAY_DEFERENCE = 0;
    private static final int YESTERDAY_DIFFERENCE = 1;

    private Context context;

    public DateUtils(Context context) {
        this.context = context;
    }

    public String getTextRepresentation(final Date date) {
        return getTextRepresentation(date, Calendar.getInstance().getTime());
    }

    /**
     * Dates before the epoch (negative millis) give an empty string. Any difference other than -1,
     * 0 or 1, past or future, falls to the numeric date.
     */
    public String getTextRepresentation(final Date dateForCheck, final Date currentDate) {
        if(dateForCheck.getTime() < 0) {
            return "";
        }

        final Calendar calendarDate = Calendar.getInstance();
        calendarDate.setTime(dateForCheck);
        final Calendar calendarCurrentDate = Calendar.getInstance();
        calendarCurrentDate.setTime(currentDate);

        // Example in the leap year 2016: checking 13 April against 14 April gives day-of-year 105
        // minus 104, which is 1, so the label is yesterday.
        final int determinant = daysBetween(calendarDate, calendarCurrentDate);

        switch (determinant) {
            case TOMORROW_DEFERENCE : {
                return context.getString(R.string.tomorrow);
            }

            case TODAY_DEFERENCE : {
                return context.getString(R.string.today);
            }

            case YESTERDAY_DIFFERENCE : {
                return context.getString(R.string.yesterday);
            }

            default : {
                return getPastDaysFormat(dateForCheck);
            }
        }
    }

    /**
     * Returns day2's calendar day minus day1's. It works on clones, so the loop's year stepping
     * never changes the caller's calendars.
     */
    private int daysBetween(final Calendar day1, final Calendar day2){
        Calendar dayOne = (Calendar) day1.clone(),
                dayTwo = (Calendar) day2.clone();

        if (dayOne.get(Calendar.YEAR) == dayTwo.get(Calendar.YEAR)) {
            return dayTwo.get(Calendar.DAY_OF_YEAR) - dayOne.get(Calendar.DAY_OF_YEAR);
        } else {
            // Across years the later calendar becomes dayOne, so the loop counts days forward;
            // the sign is restored afterwards to match the same-year result.
            int sign = -1;
            if (dayTwo.get(Calendar.YEAR) > dayOne.get(Calendar.YEAR)) {
                sign = 1;
                //swap them
                final Calendar temp = dayTwo;
                dayTwo = dayOne;
                dayOne = temp;
            }
            int extraDays = 0;
            int dayOneOriginalYearDays = dayOne.get(Calendar.DAY_OF_YEAR);

            // Example: checking 31 Dec 2016 against 1 Jan 2017 sets sign to 1 and swaps, so dayOne
            // is 1 Jan 2017 with day 1. One step back adds 2016's 366 days, and the result is 1 ×
            // (366 − 366 + 1) = 1, meaning yesterday.
            while (dayOne.get(Calendar.YEAR) > dayTwo.get(Calendar.YEAR)) {
                dayOne.add(Calendar.YEAR, -1);
                extraDays += dayOne.getActualMaximum(Calendar.DAY_OF_YEAR);
            }

            return sign * (extraDays - dayTwo.get(Calendar.DAY_OF_YEAR) + dayOneOriginalYearDays);
        }

    }

    private String getPastDaysFormat(final Date date) {
        return getDateDescription(date.getTime());
    }

    // Example in Locale.Germany: 14.04.2016
    public String getDateDescription(long timeMillis) {
        // The pattern is fixed, so the output is the same in every locale.
        return DateFormat.format("dd.MM.yyyy", new Date(timeMillis)).toString();
    }

    public String getTimeDescription(Date date) {
        return getTimeDescription(date.getTime());
    }

    /**
     * The pattern comes from a string resource and can therefore differ per language.
     */
    public String getTimeDescription(long timeMillis) {
        return DateFormat.format(context.getString(R.string.date_time_hour_in_day_format), new Date(timeMillis)).toString();
    }

}
