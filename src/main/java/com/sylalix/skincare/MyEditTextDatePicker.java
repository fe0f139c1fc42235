package com.sylalix.skincare;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Opens a date picker when the text view is tapped. The picker starts at the date the view shows
 * and the picked date is written back as yyyy-MM-dd, the form the rest of the code parses.
 */
public class MyEditTextDatePicker implements View.OnClickListener, DatePickerDialog.OnDateSetListener {
    private final Activity mActivity;
    private final TextView mTextView;
    // true for a routine's start date, false for an expiry date
    final boolean mIsStartDate;
    /**
     * Locale.US keeps the digits ASCII whatever the device locale, so stored dates always parse
     * the same way.
     */
    private final SimpleDateFormat mFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    public MyEditTextDatePicker(Activity activity, int textViewId, boolean isStartDate) {
        this.mActivity = activity;
        this.mTextView = activity.findViewById(textViewId);
        this.mIsStartDate = isStartDate;
        mTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Calendar calendar = Calendar.getInstance();
        try {
            // Empty or non-date text throws here, and the calendar then keeps the current date.
            calendar.setTime(mFormat.parse(mTextView.getText().toString()));
        } catch (ParseException e) {
            // no date shown yet: start at today
        }
        // DatePickerDialog months are 0-based like Calendar.MONTH, so no adjustment is needed in
        // either direction.
        new DatePickerDialog(mActivity, this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Calendar calendar = Calendar.getInstance();
        // Only the date is set; the time of day stays current and is dropped by the format.
        calendar.set(year, month, dayOfMonth);
        mTextView.setText(mFormat.format(calendar.getTime()));
    }
}
