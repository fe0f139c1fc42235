package com.sylalix.skincare;

import android.view.View;
import android.widget.TextView;

import com.kizitonwose.calendarview.ui.ViewContainer;

/**
 * Holds the header text view for one calendar month; the activity reference goes along with the
 * view. One constructor serves each calendar screen.
 */
class MonthViewContainer extends ViewContainer {
    TextView textView;
    ProductAnalyticsActivity activity;
    CalendarActivity calendarActivity;

    MonthViewContainer(ProductAnalyticsActivity activity, View view) {
        super(view);
        this.activity = activity;
        textView = view.findViewById(R.id.headerTextView);
    }

    MonthViewContainer(final CalendarActivity calendarActivity, View view) {
        super(view);
        this.calendarActivity = calendarActivity;
        textView = view.findViewById(R.id.headerTextView);
    }
}
