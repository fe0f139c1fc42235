/*
 * Robolectric tests of the product analytics screen, reached by clicking a product card's chart
 * view on the Products tab. The record rows come from RecordPopupTest.row. The calendar cells come
 * from CalendarTest. The test checks the product's name, category and usage text, its rated-day
 * count, its radar chart of averages and which calendar days are marked. It also checks that the
 * day popup opened from the calendar hides its edit and paging buttons. A user who is not pro is
 * expected to be sent to UpgradeActivity instead.
 */
package com.sylalix.skincare;

import static com.sylalix.skincare.RecordPopupTest.inPopup;
import static com.sylalix.skincare.RecordPopupTest.popupDate;
import static com.sylalix.skincare.RecordPopupTest.row;
import static com.sylalix.skincare.RecordPopupTest.values;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.RadarChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ProductAnalyticsTest {
    /** Opens the Products tab and clicks the view of the only product card. */
    static Intent clickCard(MainActivity main, int viewId) {
        // Switches to the Products tab first, so R.id.listview is the product list. The intent
        // returned is the one the click started, passed on to buildActivity.
        main.findViewById(R.id.tab_products).performClick();
        TestSupport.idle();
        RecyclerView list = main.findViewById(R.id.listview);
        list.getChildAt(0).findViewById(viewId).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void chartButtonShowsTheProductItsAveragesRatedDaysAndCalendarOfUse() throws Exception {
        TestSupport.setPro();
        // The Monday-morning and Friday-night routine is expected to show as "M F " on the screen.
        int p = TestSupport.addProduct("Serum", 1, "Monday Morning Friday Night ", "2099-01-01");
        int q = TestSupport.addProduct("Mask", 2, "", "2099-01-01");
        // Sets the stored averages. The radar is expected to start with the last argument, 3.5,
        // followed by the first four: 4, 3, 2, 5.
        TestSupport.db().updateProductScore(p, 4, 3, 2, 5, 3.5);
        // Inserted oldest first, from 4 days ago to today. Only the oldest row lacks the serum;
        // the row from 1 day ago has it but stays unrated with all zeros.
        String[] dates = {
                row(4, " " + q, "", 1, 1, 1, 1, ""),
                row(3, " " + p, "", 4, 4, 4, 4, ""),
                row(2, "", " " + q + " " + p, 2, 2, 2, 2, ""),
                row(1, " " + p, "", 0, 0, 0, 0, ""),
                row(0, " " + p, "", 5, 5, 5, 5, "")};
        MainActivity main = TestSupport.startMain();
        ProductAnalyticsActivity analytics = Robolectric.buildActivity(ProductAnalyticsActivity.class,
                clickCard(main, R.id.chart)).setup().get();

        HelperFunctions helper = analytics.helperFunctions;
        assertEquals("Serum", ((TextView) analytics.findViewById(R.id.name)).getText().toString());
        assertEquals(helper.getCategoryStr(1), ((TextView) analytics.findViewById(R.id.category)).getText().toString());
        assertEquals("M F ", ((TextView) analytics.findViewById(R.id.usage)).getText().toString());
        assertEquals("2", ((TextView) analytics.findViewById(R.id.count_data)).getText().toString());
        RadarChart radar = analytics.findViewById(R.id.chart);
        assertEquals(Arrays.asList(3.5f, 4f, 3f, 2f, 5f), values(radar.getData().getDataSets().get(0).getEntries(), false));
        int marked = analytics.getColor(R.color.colorPrimaryLight);
        // Only the first date, where just the mask was used, is expected to keep the plain
        // background. Every date that lists the serum is marked, including the unrated one.
        for (int i = 0; i < dates.length; i++) {
            TextView cell = CalendarTest.cell(analytics, LocalDate.parse(dates[i]));
            assertEquals(i == 0 ? analytics.getColor(R.color.fragment_background) : marked, CalendarTest.background(cell));
        }

        // Clicking a calendar cell is expected to open that day's record popup, here with edit,
        // previous and next all GONE.
        CalendarTest.cell(analytics, LocalDate.parse(dates[2])).performClick();
        TestSupport.idle();
        assertEquals(dates[2], popupDate());
        for (int id : new int[]{R.id.edit, R.id.previous, R.id.next}) {
            assertEquals(View.GONE, inPopup(id).getVisibility());
        }
    }

    @Test
    public void nonProReachingItFromAProductCardLandsOnUpgrade() throws Exception {
        // setPro is not called, so the user is not pro and both clickable views should start
        // UpgradeActivity.
        TestSupport.addProduct("Serum", 1, "", "2099-01-01");
        MainActivity main = TestSupport.startMain();
        for (int id : new int[]{R.id.chart, R.id.last_use_days}) {
            assertEquals(UpgradeActivity.class.getName(), clickCard(main, id).getComponent().getClassName());
        }
    }
}
