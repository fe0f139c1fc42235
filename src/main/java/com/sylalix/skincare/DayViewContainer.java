package com.sylalix.skincare;

import android.view.View;
import android.widget.TextView;

import com.kizitonwose.calendarview.ui.ViewContainer;

/**
 * Holds the text view for one calendar day cell; the activity reference goes along with the view.
 * One constructor serves each calendar screen.
 */
class DayViewContainer extends ViewContainer {
    TextView textView;
    ProductAnalyticsActivity activity;
    CalendarActivity calendarActivity;

    DayViewContainer(ProductAnalyticsActivity activity, View view) {
        super(view);
        this.activity = activity;
        textView = view.findViewById(R.id.calendarDayText);
    }

    DayViewContainer(final CalendarActivity calendarActivity, View view) {
        super(view);
        this.calendarActivity = calendarActivity;
        textView = view.findViewById(R.id.calendarDayText);
    }
}
