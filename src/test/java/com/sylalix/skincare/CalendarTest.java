/*
 * Drives CalendarActivity's month grid through Robolectric. The helpers map a date to its day cell
 * by counting days from the Sunday that opens the grid. The tests check each cell's colours and
 * which taps open the record popup. Records are seeded with RecordPopupTest.row, and the popup is
 * read back with its inPopup and popupDate helpers.
 */
package com.sylalix.skincare;

import static com.sylalix.skincare.TestSupport.daysAgo;
import static com.sylalix.skincare.RecordPopupTest.inPopup;
import static com.sylalix.skincare.RecordPopupTest.popupDate;
import static com.sylalix.skincare.RecordPopupTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.kizitonwose.calendarview.CalendarView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    /** The first day shown for the month: weeks start on Sunday. */
    static LocalDate firstShown(YearMonth month) {
        // getDayOfWeek runs from Monday = 1 to Sunday = 7, so % 7 is the number of days back to
        // the previous Sunday. A month starting on a Wednesday (3) starts its grid 3 days early,
        // and one starting on a Sunday (7 % 7 = 0) starts on the 1st.
        return month.atDay(1).minusDays(month.atDay(1).getDayOfWeek().getValue() % 7);
    }

    /** Shows the month on the activity's calendar and returns its day cells in order. */
    static List<TextView> cells(Activity activity, YearMonth month) {
        CalendarView calendar = activity.findViewById(R.id.calendarView);
        calendar.scrollToMonth(month);
        List<TextView> cells = new ArrayList<>();
        // Child 0 is skipped. Each later child is read as a week row of seven TextView cells, so
        // the list runs in grid order starting at firstShown.
        for (int w = 1; w < calendar.getChildCount(); w++) {
            for (int k = 0; k < 7; k++) cells.add((TextView) ((ViewGroup) calendar.getChildAt(w)).getChildAt(k));
        }
        return cells;
    }

    static TextView cell(Activity activity, LocalDate date) {
        YearMonth month = YearMonth.from(date);
        // The index is the count of days from the grid's first Sunday. For example, the 1st of a
        // month that starts on a Wednesday is index 3.
        return cells(activity, month).get((int) ChronoUnit.DAYS.between(firstShown(month), date));
    }

    static int background(View view) {
        // Throws ClassCastException if the cell's background is anything other than a
        // ColorDrawable.
        return ((ColorDrawable) view.getBackground()).getColor();
    }

    @Test
    public void homeCalendarButtonShowsThisMonthAndATappedRecordedDayOpensItsRecord() throws Exception {
        // Seeds rated records for two days ago and yesterday; row returns the date string of the
        // record it wrote.
        row(2, "", "", 4, 4, 4, 4, "");
        String yesterday = row(1, "", "", 5, 5, 5, 5, "");
        MainActivity main = TestSupport.startMain();

        main.findViewById(R.id.calendar).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class, intent).setup().get();
        YearMonth month = YearMonth.now();
        TextView header = calendar.findViewById(R.id.headerTextView);
        // The header must read the year, a space, then the full English month name.
        assertEquals(month.getYear() + " " + month.getMonth().getDisplayName(TextStyle.FULL, Locale.US), header.getText().toString());

        TextView cell = cell(calendar, LocalDate.parse(yesterday));
        // Yesterday has scores, so its cell must carry the highlight colour before it is tapped.
        assertEquals(calendar.getColor(R.color.colorPrimaryLight), background(cell));
        cell.performClick();
        TestSupport.idle();
        assertEquals(yesterday, popupDate());
        assertEquals(View.VISIBLE, inPopup(R.id.edit).getVisibility());
    }

    @Test
    public void ratedDaysAreHighlightedRecordedDaysOpenAndDaysOfOtherMonthsAreBlank() throws Exception {
        // Forty rated past days plus a zero-score record for today.
        for (int d = 40; d >= 1; d--) row(d, "", "", 3, 3, 3, 3, "");
        row(0, "", "", 0, 0, 0, 0, "");
        CalendarActivity calendar = Robolectric.buildActivity(CalendarActivity.class).setup().get();
        LocalDate today = LocalDate.parse(daysAgo(0));
        // Using yesterday's month keeps a rated day in the grid even when today is the 1st.
        YearMonth month = YearMonth.from(today.minusDays(1));
        int blank = calendar.getColor(R.color.fragment_background);
        LocalDate day = firstShown(month);
        for (TextView cell : cells(calendar, month)) {
            // The latest popup is kept so the test can tell whether the tap opened a new one.
            PopupWindow before = TestSupport.latestPopup();
            cell.performClick();
            TestSupport.idle();
            // Cells padding the grid from neighbouring months have transparent text and the blank
            // background, and tapping them opens nothing.
            if (!YearMonth.from(day).equals(month)) {
                assertEquals(calendar.getColor(R.color.transparent), cell.getCurrentTextColor());
                assertEquals(blank, background(cell));
                assertSame(before, TestSupport.latestPopup());
            } else {
                // Only days before today are highlighted. Today's zero-score record stays blank
                // but still opens its popup, while later days open nothing.
                assertEquals(day.isBefore(today) ? calendar.getColor(R.color.colorPrimaryLight) : blank, background(cell));
                if (day.isAfter(today)) {
                    assertSame(before, TestSupport.latestPopup());
                } else {
                    assertEquals(day.toString(), popupDate());
                }
            }
            // day advances in step with the cells, which come in grid order.
            day = day.plusDays(1);
        }
    }
}
