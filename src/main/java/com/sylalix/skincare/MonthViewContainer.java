package com.sylalix.skincare;

import android.view.View;
import android.widget.TextView;

import com.kizitonwose.calendarview.ui.ViewContainer;

/**
 * Holds the header label view for one month so bind can set its text.
 */
class MonthViewContainer extends ViewContainer {
    TextView textView;
    final CalendarActivity calendarActivity;

    MonthViewContainer(final CalendarActivity calendarActivity, View view) {
        super(view);
        this.calendarActivity = calendarActivity;
        textView = view.findViewById(R.id.headerTextView);
    }

}
