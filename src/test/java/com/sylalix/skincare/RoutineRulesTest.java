/*
 * Robolectric tests of routine rules and daily record rows. HelperFunctions.getIdsFromRoutines is
 * expected to return the space-prefixed ids of the products due for a date and time of day. That
 * covers weekly usage strings and "N startDate time" every-N-days strings, including across a
 * daylight-saving change. Starting MainActivity after a gap is expected to add a row for each
 * missing day up to today, filled from the routines. The scores of the one rated day are credited
 * to each product listed in that row.
 */
package com.sylalix.skincare;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;

/** Which products a date's routine holds, and the daily rows fillRecord keeps. */
@RunWith(RobolectricTestRunner.class)
public class RoutineRulesTest {
    @Test
    public void weeklyAndEveryNDaysRoutinesPickTheirDatesAndTimeOfDay() throws Exception {
        // 2024-01-01 is a Monday.
        int weekly = TestSupport.addProduct("Mask", 9, "Tuesday Night Friday Morning ", HomeTest.EXP);
        // Every 3 days from 2024-01-01, mornings only, so 01-01 and 01-04 match and 01-02 does
        // not.
        int cycle = TestSupport.addProduct("Peel", 2, "3 2024-01-01 Morning ", HomeTest.EXP);
        HelperFunctions h = HomeTest.helper();
        assertEquals(" " + cycle, h.getIdsFromRoutines("Morning", "2024-01-01"));
        assertEquals(" " + weekly, h.getIdsFromRoutines("Night", "2024-01-02"));
        assertEquals("", h.getIdsFromRoutines("Morning", "2024-01-02"));
        assertEquals(" " + cycle, h.getIdsFromRoutines("Morning", "2024-01-04"));
        assertEquals("", h.getIdsFromRoutines("Night", "2024-01-04"));
        assertEquals(" " + weekly, h.getIdsFromRoutines("Morning", "2024-01-05"));
        assertEquals(" " + weekly, h.getIdsFromRoutines("Night", "2024-01-09"));
        // A Friday three days before the start: only the weekly entry.
        assertEquals(" " + weekly, h.getIdsFromRoutines("Morning", "2023-12-29"));
    }

    @Test
    public void everyNDaysRoutineCountsCalendarDaysAcrossADaylightSavingChange() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York")); // clocks went forward on 2024-03-10
        try {
            // Every 2 days from 03-08 gives 03-10 and 03-12. 03-12 is four calendar days after the
            // start, across the shortened day, and is expected to match.
            int cycle = TestSupport.addProduct("Peel", 2, "2 2024-03-08 Morning ", HomeTest.EXP);
            assertEquals(" " + cycle, HomeTest.helper().getIdsFromRoutines("Morning", "2024-03-12"));
        } finally {
            // Restores the default zone so later tests are not run in New York time.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void openingHomeAfterAGapAddsEachMissingDayAndCreditsTheRatedDay() throws Exception {
        String d3 = TestSupport.daysAgo(3), d2 = TestSupport.daysAgo(2), d1 = TestSupport.daysAgo(1);
        // Every day from ten days ago, morning and night.
        int serum = TestSupport.addProduct("Serum", 7, "1 " + TestSupport.daysAgo(10) + " Morning Night ", HomeTest.EXP);
        // Weekly, on the weekday of yesterday, at night.
        int mask = TestSupport.addProduct("Mask", 9, HomeTest.helper().getDay(d1) + " Night ", HomeTest.EXP);
        TestSupport.db().insertProductForSkinCondition(d3, " " + serum, " " + mask);
        // Row id 1, because it is the first row in the test's empty table.
        TestSupport.db().UpdateScoreForSkinCondition(1, 4, 2, 3, 5, "");
        // With one earlier rated day of 2s, d3's scores 4, 2, 3, 5 and mean 3.5 give (2+4)/2 =
        // 3.0, 2.0, 2.5, 3.5 and (2+3.5)/2 = 2.75. The mask has no earlier day, so it gets d3's
        // values with a count of 1.
        TestSupport.db().updateProductScore(serum, 2, 2, 2, 2, 2); // one earlier rated day
        // Opening home is expected to add rows for d2, d1 and today, with the serum both times and
        // the mask on d1's night.
        TestSupport.startMain();

        Cursor c = TestSupport.db().getSkinConditionCursor();
        List<String> rows = new ArrayList<>();
        // (A lone id comes back without its leading space: the column has numeric affinity.)
        while (c.moveToNext()) rows.add(c.getString(1) + "|" + c.getString(2).trim() + "|" + c.getString(3).trim());
        String s = "" + serum;
        assertEquals(Arrays.asList(d3 + "|" + s + "|" + mask, d2 + "|" + s + "|" + s,
                d1 + "|" + s + "|" + s + " " + mask, TestSupport.daysAgo(0) + "|" + s + "|" + s), rows);
        assertEquals("3.0 2.0 2.5 3.5 2.75 2", scores(serum));
        assertEquals("4.0 2.0 3.0 5.0 3.5 1", scores(mask));
    }

    /** A product's five mean scores and its count of rated days. */
    private static String scores(int id) {
        Cursor c = TestSupport.db().getProductCursorById(id);
        c.moveToFirst();
        // Columns 6 to 10 hold the five means and column 11 the rated-day count.
        return c.getDouble(6) + " " + c.getDouble(7) + " " + c.getDouble(8) + " " + c.getDouble(9) + " "
                + c.getDouble(10) + " " + c.getInt(11);
    }
}
