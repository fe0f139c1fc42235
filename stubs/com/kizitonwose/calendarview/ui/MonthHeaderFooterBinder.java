/* Replacement for CalendarView's MonthHeaderFooterBinder: makes a container for a month header and fills it. */
package com.kizitonwose.calendarview.ui;

import android.view.View;

import com.kizitonwose.calendarview.model.CalendarMonth;

public interface MonthHeaderFooterBinder<T extends ViewContainer> {

    T create(View view);

    void bind(T container, CalendarMonth month);
}
