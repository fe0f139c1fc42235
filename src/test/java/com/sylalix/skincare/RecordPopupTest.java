/*
 * Robolectric tests of the record popup opened by tapping the overall line chart on the Analytics
 * tab. row() inserts dated record rows with four scores and a note. tap() sends an ACTION_UP at a
 * fraction of the chart's width. inPopup and popupDate read views of the latest popup window. The
 * tests check the popup's date, notes, radar values and product images, and that previous and next
 * move through the days. Edit is expected to open EditHistoryActivity for a pro user and
 * UpgradeActivity otherwise. Several helpers here are reused by ProductAnalyticsTest.
 */
package com.sylalix.skincare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.Entry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RecordPopupTest {
    /** Inserts the record row of daysAgo (call oldest first); scores of 0 leave it unrated. */
    static String row(int daysAgo, String dayIds, String nightIds, int b, int c, int s, int t, String note) throws Exception {
        String date = TestSupport.daysAgo(daysAgo);
        int id = (int) TestSupport.db().insertProductForSkinCondition(date, dayIds, nightIds);
        TestSupport.db().UpdateScoreForSkinCondition(id, b, c, s, t, note);
        return date;
    }

    /** Clicks the Analytics tab and returns its overall line chart. */
    static View overallChart(MainActivity main) {
        main.findViewById(R.id.tab_analytics).performClick();
        TestSupport.idle();
        return main.findViewById(R.id.lineChart_overall);
    }

    /** Lifts a finger on the chart at the given fraction of its width. */
    static void tap(View chart, float fraction) {
        // Only the x position matters here: 0f hits the left edge (the oldest point) and 1f the
        // right edge (the newest). The chart must already be laid out with a non-zero width.
        chart.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, chart.getWidth() * fraction, 1, 0));
        TestSupport.idle();
    }

    static View inPopup(int id) {
        return TestSupport.latestPopup().getContentView().findViewById(id);
    }

    static String popupDate() {
        return ((TextView) inPopup(R.id.date)).getText().toString();
    }

    /**
     * x chooses each entry's x value instead of its y value.
     */
    static List<Float> values(List<? extends Entry> entries, boolean x) {
        List<Float> result = new ArrayList<>();
        for (Entry e : entries) result.add(x ? e.getX() : e.getY());
        return result;
    }

    @Test
    public void tappedPointShowsTheDaysScoresNotesAndImagesAndEditOpensEditingForPro() throws Exception {
        TestSupport.setPro();
        // A 6x6 PNG stored as base64. The night image is later expected to come back 6 pixels
        // wide.
        Bitmap bitmap = Bitmap.createBitmap(6, 6, Bitmap.Config.ARGB_8888);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        int a = TestSupport.addProduct("Cleanser", 0, "", "2099-01-01");
        int b = TestSupport.addProduct("Toner", 1, "", "2099-01-01");
        // Uses insertProduct directly because addProduct always stores an empty image.
        int c = (int) TestSupport.db().insertProduct("Cream", 2, "", "", "", Base64.encodeToString(png.toByteArray(), Base64.DEFAULT), "2099-01-01");
        // Two products in the day list and one in the night list, giving 2 and 1 image views in
        // the two containers.
        String yesterday = row(1, " " + a + " " + b, " " + c, 2, 3, 4, 5, "dry cheeks");
        MainActivity main = TestSupport.startMain();

        tap(overallChart(main), 1f);
        assertEquals(yesterday, popupDate());
        assertEquals("dry cheeks", ((TextView) inPopup(R.id.notes)).getText().toString());
        RadarChart radar = (RadarChart) inPopup(R.id.chart);
        // The first value, 3.5, equals the mean (2+3+4+5)/4 of the four scores, which follow it in
        // order.
        assertEquals(Arrays.asList(3.5f, 2f, 3f, 4f, 5f), values(radar.getData().getDataSets().get(0).getEntries(), false));
        assertEquals(2, ((ViewGroup) inPopup(R.id.image_container)).getChildCount());
        ViewGroup night = (ViewGroup) inPopup(R.id.image_container2);
        assertEquals(1, night.getChildCount());
        assertEquals(6, ((BitmapDrawable) ((ImageView) night.getChildAt(0)).getDrawable()).getBitmap().getWidth());

        // For a pro user, edit is expected to start EditHistoryActivity with the day in the "Date"
        // extra and to close the popup.
        inPopup(R.id.edit).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(EditHistoryActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(yesterday, next.getStringExtra("Date"));
        assertFalse(TestSupport.latestPopup().isShowing());
    }

    @Test
    public void previousAndNextStepWithinTheRecordedRangeAndEditSendsNonProToUpgrade() throws Exception {
        // Three rated days, 3 to 1 days ago. A tap at 0f therefore opens the oldest, where
        // previous is hidden.
        String first = row(3, "", "", 1, 1, 1, 1, "");
        String second = row(2, "", "", 2, 2, 2, 2, "");
        row(1, "", "", 3, 3, 3, 3, "");
        MainActivity main = TestSupport.startMain();

        tap(overallChart(main), 0f);
        assertEquals(first, popupDate());
        assertEquals(View.GONE, inPopup(R.id.previous).getVisibility());
        inPopup(R.id.next).performClick();
        assertEquals(second, popupDate());
        assertEquals(View.VISIBLE, inPopup(R.id.previous).getVisibility());
        assertEquals(View.VISIBLE, inPopup(R.id.next).getVisibility());
        inPopup(R.id.previous).performClick();
        assertEquals(first, popupDate());
        // From 3 days ago, three steps reach today. At today next is hidden and the popup stays
        // open.
        for (int i = 0; i < 3; i++) inPopup(R.id.next).performClick();
        assertEquals(TestSupport.daysAgo(0), popupDate());
        assertEquals(View.GONE, inPopup(R.id.next).getVisibility());
        assertTrue(TestSupport.latestPopup().isShowing());

        inPopup(R.id.edit).performClick();
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), next.getComponent().getClassName());
        // A user who is not pro is sent to UpgradeActivity with the "position" extra set to 1.
        assertEquals(1, next.getIntExtra("position", -1));
    }
}
