package com.elvalio.revechatsdk.Utility;

import java.util.Calendar;

/**
 * A time in milliseconds split into its local calendar fields.
 */
public class DateTimeModel {

    private final int year;
    private final int month;
    private final int day;

    public DateTimeModel(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }

    public int getDay() {
        return day;
    }
}
