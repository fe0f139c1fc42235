package com.sylalix.skincare;

import android.view.View;
import android.widget.TextView;

import com.kizitonwose.calendarview.ui.ViewContainer;

/**
 * Holds the day label view for one calendar cell so it is looked up only once.
 */
class DayViewContainer extends ViewContainer {

    TextView textView;
    final CalendarActivity calendarActivity;

    DayViewContainer(final CalendarActivity calendarActivity, View view) {
        super(view);
        this.calendarActivity = calendarActivity;
        textView = view.findViewById(R.id.calendarDayText);
    }
}
