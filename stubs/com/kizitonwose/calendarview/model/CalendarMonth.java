/* Replacement for CalendarView's CalendarMonth: one month of the calendar. */
package com.kizitonwose.calendarview.model;

import java.time.YearMonth;

/**
 * No week rows are kept here, unlike the library.
 */
public class CalendarMonth {

    private final YearMonth yearMonth;

    public CalendarMonth(YearMonth yearMonth) {
        this.yearMonth = yearMonth;
    }

    public YearMonth getYearMonth() {
        return yearMonth;
    }

    public int getYear() {
        return yearMonth.getYear();
    }

    /** The month of the year, 1 to 12. */
    public int getMonth() {
        return yearMonth.getMonthValue();
    }

    @Override
    public String toString() {
        return "CalendarMonth(" + yearMonth + ")";
    }
}
