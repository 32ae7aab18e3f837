// Stand-in for the ldf calendar library: small date and size helpers.
package com.ldf.calendar;

import android.content.Context;

import java.util.HashMap;

public final class Utils {
    // Marked dates, keyed by CalendarDate.toString(); value "0" shows an enabled marker.
    private static final HashMap<String, String> markData = new HashMap<>();

    private Utils() {
    }

    public static HashMap<String, String> loadMarkData() {
        return markData;
    }

    public static int dpi2px(Context context, float dpi) {
        return (int) (dpi * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int getMonthDays(int year, int month) {
        if (month == 2) {
            boolean leap = (year % 4 == 0 && year % 100 != 0) || year % 400 == 0;
            return leap ? 29 : 28;
        }
        return (month == 4 || month == 6 || month == 9 || month == 11) ? 30 : 31;
    }

    /** Weekday of the 1st of the month, 0 = Sunday .. 6 = Saturday. */
    public static int getFirstDayWeek(int year, int month) {
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.clear();
        c.set(year, month - 1, 1);
        return c.get(java.util.Calendar.DAY_OF_WEEK) - 1;
    }
}
