package com.sylalix.skincare;

import android.view.View;
import android.widget.TextView;

import com.kizitonwose.calendarview.ui.ViewContainer;

/**
 * Holds the header text view for one calendar month; the activity reference goes along with the
 * view.
 */
class MonthViewContainer extends ViewContainer {
    TextView textView;
    final ProductAnalyticsActivity activity;

    MonthViewContainer(ProductAnalyticsActivity activity, View view) {
        super(view);
        this.activity = activity;
        textView = view.findViewById(R.id.headerTextView);
    }
}
