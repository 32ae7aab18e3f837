// Stand-in for the ldf calendar library: calendar display attributes.
package com.ldf.calendar.component;

public class CalendarAttr {
    /**
     * This stub has only MONTH; the library also has WEEK for its folded one-week view.
     */
    public enum CalendarType { MONTH }

    /** First column of the week. */
    public enum WeekArrayType { Sunday, Monday }
}
