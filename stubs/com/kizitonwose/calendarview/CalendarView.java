/*
 * Replacement for CalendarView 1.x: a vertical view showing one month at a time, a header from
 * app:cv_monthHeaderResource over week rows of seven cells from app:cv_dayViewResource, filled
 * through the binders. A horizontal swipe shows the previous or next month within the set range.
 */
package com.kizitonwose.calendarview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.CalendarMonth;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder;
import com.kizitonwose.calendarview.ui.ViewContainer;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public class CalendarView extends LinearLayout {

    private final int dayViewResource;
    private final int monthHeaderResource;
    private final int touchSlop;
    private DayBinder<ViewContainer> dayBinder;
    private MonthHeaderFooterBinder<ViewContainer> monthHeaderBinder;
    private Function1<CalendarMonth, Unit> monthScrollListener;
    private YearMonth startMonth;
    private YearMonth endMonth;
    private DayOfWeek firstDayOfWeek;
    private CalendarMonth month;
    private ViewContainer header;
    private final List<ViewContainer> dayContainers = new ArrayList<>();
    private final List<CalendarDay> days = new ArrayList<>();
    private float downX;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CalendarView);
        dayViewResource = a.getResourceId(R.styleable.CalendarView_cv_dayViewResource, 0);
        monthHeaderResource = a.getResourceId(R.styleable.CalendarView_cv_monthHeaderResource, 0);
        a.recycle();
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Here the day binder must be set before setup, because setup calls it to create a container
     * for each cell; the library also accepts a binder set later and refreshes the shown cells.
     */
    @SuppressWarnings("unchecked")
    public void setDayBinder(DayBinder<? extends ViewContainer> binder) {
        // Each container is only ever bound by the binder that created it.
        dayBinder = (DayBinder<ViewContainer>) binder;
    }

    @SuppressWarnings("unchecked")
    public void setMonthHeaderBinder(MonthHeaderFooterBinder<? extends ViewContainer> binder) {
        monthHeaderBinder = (MonthHeaderFooterBinder<ViewContainer>) binder;
    }

    public void setMonthScrollListener(Function1<CalendarMonth, Unit> listener) {
        monthScrollListener = listener;
    }

    /** The month shown, or null before setup. */
    public CalendarMonth getCurrentMonth() {
        return month;
    }

    public void setup(YearMonth startMonth, YearMonth endMonth, DayOfWeek firstDayOfWeek) {
        this.startMonth = startMonth;
        this.endMonth = endMonth;
        this.firstDayOfWeek = firstDayOfWeek;
        showMonth(startMonth);
    }

    /** Shows the given month if it lies within the range given to setup. */
    public void scrollToMonth(YearMonth yearMonth) {
        if (startMonth != null && !yearMonth.isBefore(startMonth) && !yearMonth.isAfter(endMonth)) {
            showMonth(yearMonth);
        }
    }

    /** Binds the header and every day cell of the shown month again. */
    public void notifyCalendarChanged() {
        if (header != null) {
            monthHeaderBinder.bind(header, month);
        }
        for (int i = 0; i < days.size(); i++) {
            dayBinder.bind(dayContainers.get(i), days.get(i));
        }
    }

    /**
     * Each month change inflates fresh views and calls create for every cell, whereas the
     * library's scrolling list recycles its cell views.
     */
    private void showMonth(YearMonth yearMonth) {
        removeAllViews();
        header = null;
        dayContainers.clear();
        days.clear();
        month = new CalendarMonth(yearMonth);
        LayoutInflater inflater = LayoutInflater.from(getContext());
        if (monthHeaderResource != 0 && monthHeaderBinder != null) {
            View view = inflater.inflate(monthHeaderResource, this, false);
            addView(view);
            header = monthHeaderBinder.create(view);
        }
        // Weeks start on firstDayOfWeek; the first and last rows are completed with days of the
        // neighbouring months.
        LocalDate first = yearMonth.atDay(1);
        LocalDate date = first.minusDays((first.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + 7) % 7);
        while (!date.isAfter(yearMonth.atEndOfMonth())) {
            LinearLayout week = new LinearLayout(getContext());
            addView(week, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
            for (int i = 0; i < 7; i++, date = date.plusDays(1)) {
                View view = inflater.inflate(dayViewResource, week, false);
                LayoutParams params = (LayoutParams) view.getLayoutParams();
                params.width = 0;
                params.weight = 1f;
                week.addView(view);
                YearMonth owner = YearMonth.from(date);
                days.add(new CalendarDay(date, owner.isBefore(yearMonth) ? DayOwner.PREVIOUS_MONTH
                        : owner.isAfter(yearMonth) ? DayOwner.NEXT_MONTH : DayOwner.THIS_MONTH));
                dayContainers.add(dayBinder.create(view));
            }
        }
        notifyCalendarChanged();
        if (monthScrollListener != null) {
            monthScrollListener.invoke(month);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        }
        return event.getActionMasked() == MotionEvent.ACTION_MOVE && Math.abs(event.getX() - downX) > touchSlop;
    }

    /**
     * Unlike the library's scrolling list, a swipe here switches months only on release, and a
     * swipe past either end of the range does nothing.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getActionMasked() == MotionEvent.ACTION_UP && month != null
                && Math.abs(event.getX() - downX) > touchSlop) {
            // A swipe to the left shows the next month, to the right the previous one.
            scrollToMonth(month.getYearMonth().plusMonths(event.getX() < downX ? 1 : -1));
        }
        return true;
    }
}
