/* Replacement for CalendarView's DayOwner: which month a shown day cell belongs to. */
package com.kizitonwose.calendarview.model;

public enum DayOwner {
    PREVIOUS_MONTH,
    THIS_MONTH,
    NEXT_MONTH
}
