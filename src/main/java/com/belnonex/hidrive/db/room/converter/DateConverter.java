/*
 * Converts between Date and its epoch-millisecond Long so Room can store dates as integer columns.
 */
package com.belnonex.hidrive.db.room.converter;

import androidx.room.TypeConverter;

import java.util.Date;

public class DateConverter {
    @TypeConverter
    public static Date toDate(Long value) {
        // A null value maps to null in both directions, so nullable date columns round-trip.
        return null == value ? null : new Date(value);
    }

    @TypeConverter
    public static Long fromDate(Date date) {
        return null == date ? null : date.getTime();
    }
}
