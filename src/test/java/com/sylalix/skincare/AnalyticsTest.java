/*
 * Tests the analytics tab: five line charts built from past daily records, chart taps that open
 * that day's record popup, and the 7, 14, 28 and 90 day ranges. Records are written with
 * RecordPopupTest.row, whose result is compared with the popup's date. Entries are read back with
 * values, which gives x positions when its flag is true and scores when it is false.
 */
package com.sylalix.skincare;

import static com.sylalix.skincare.TestSupport.daysAgo;
import static com.sylalix.skincare.RecordPopupTest.popupDate;
import static com.sylalix.skincare.RecordPopupTest.row;
import static com.sylalix.skincare.RecordPopupTest.tap;
import static com.sylalix.skincare.RecordPopupTest.values;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.formatter.ValueFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private static final int[] CHARTS = {R.id.lineChart_overall, R.id.lineChart_blemish, R.id.lineChart_clarity,
            R.id.lineChart_sensitivity, R.id.lineChart_texture};

    @Test
    public void homeMoreOpensFiveChartsAndATappedPointOpensThatDaysRecord() throws Exception {
        // The four numbers feed blemish, clarity, sensitivity and texture in that order, and
        // overall is their mean: (3 + 4 + 2 + 5) / 4 = 3.5.
        String twoDaysAgo = row(2, "", "", 3, 4, 2, 5, "");
        String yesterday = row(1, "", "", 5, 5, 5, 5, "");
        MainActivity main = TestSupport.startMain();

        // Home's more button replaces the container with AnalyticsFragment.
        main.findViewById(R.id.more).performClick();
        TestSupport.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof AnalyticsFragment);
        float[][] scores = {{3.5f, 5f}, {3f, 5f}, {4f, 5f}, {2f, 5f}, {5f, 5f}};
        for (int i = 0; i < CHARTS.length; i++) {
            LineChart chart = main.findViewById(CHARTS[i]);
            // In the 7-day range today sits at x 6, so two days ago is x 4 and yesterday x 5.
            assertEquals(Arrays.asList(4f, 5f), values(chart.getData().getDataSets().get(0).getEntries(), true));
            assertEquals(Arrays.asList(scores[i][0], scores[i][1]), values(chart.getData().getDataSets().get(0).getEntries(), false));
        }
        LineChart overall = main.findViewById(R.id.lineChart_overall);
        // Each tapped point opens the record popup for the day it came from.
        tap(overall, 0f);
        assertEquals(twoDaysAgo, popupDate());
        tap(overall, 1f);
        assertEquals(yesterday, popupDate());

        main.findViewById(R.id.calendar).performClick();
        assertEquals(CalendarActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Nine past days are written; the one three days ago is unrated. The 7-day range needs no
     * label click here; the others are chosen through their labels.
     */
    @Test
    public void rangeLabelsShowTheNewestRowsCountedFromTheRightWithUnratedDaysAsLabelsOnly() throws Exception {
        String[] dates = new String[10];
        for (int d = 9; d >= 1; d--) {
            // A score of 0 leaves the day without a chart entry, though its date still labels the
            // axis.
            int score = d == 3 ? 0 : 1;
            dates[d] = row(d, "", "", score, score, score, score, "");
        }
        MainActivity main = TestSupport.startMain();
        // Today has no record, yet its date is still the rightmost label.
        dates[0] = daysAgo(0);
        LineChart chart = (LineChart) RecordPopupTest.overallChart(main);

        int[] labels = {0, R.id.range14, R.id.range28, R.id.range90};
        int[] ranges = {7, 14, 28, 90};
        for (int r = 0; r < ranges.length; r++) {
            int n = ranges[r];
            if (labels[r] != 0) {
                main.findViewById(labels[r]).performClick();
                TestSupport.idle();
            }
            List<Float> expected = new ArrayList<>();
            for (int d = Math.min(n - 1, 9); d >= 1; d--) {
                // Day d ago sits at x n - 1 - d, so in the 14-day range 9 days ago is x 4 and
                // yesterday is x 12; day 3 is skipped.
                if (d != 3) expected.add((float) (n - 1 - d));
            }
            assertEquals(expected, values(chart.getData().getDataSets().get(0).getEntries(), true));
            assertEquals(n - 1, chart.getXAxis().getAxisMaximum(), 0f);
            ValueFormatter formatter = chart.getXAxis().getValueFormatter();
            // substring(5) cuts the year from yyyy-MM-dd, leaving MM-dd.
            assertEquals(dates[0].substring(5), formatter.getFormattedValue(n - 1));
            assertEquals(dates[3].substring(5), formatter.getFormattedValue(n - 4));
            // x 0 is n - 1 days ago. Records go back only 9 days, so for 14 and longer ranges the
            // leftmost label is empty; for 7 it is six days ago.
            assertEquals(n > 10 ? "" : dates[n - 1].substring(5), formatter.getFormattedValue(0));
        }
    }
}
