/*
 * Checks EditHistoryActivity, which rewrites a day's record: its morning and night product lists,
 * four ratings, the note, and the product scores that follow from the record. The helpers open the
 * activity and wait for its bars, set ratings, tap rows by product name, read the latest toast,
 * and flatten stored product and record rows into strings for comparison. The editor is reached
 * from the record popup, from Home's edit-routine button, or by an intent carrying "Date".
 */
package com.sylalix.skincare;

import static com.sylalix.skincare.RecordPopupTest.inPopup;
import static com.sylalix.skincare.RecordPopupTest.row;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EditHistoryTest {
    /**
     * Bar ids in the order scores are given and stored: blemish, clarity, sensitivity, texture.
     */
    private static final int[] BARS = {R.id.ratingBar_blemish, R.id.ratingBar_clarity, R.id.ratingBar_sensitivity, R.id.ratingBar_texture};

    /** Builds the started EditHistoryActivity and lets its rating bars animate to the stored scores. */
    static EditHistoryActivity open(Intent intent) {
        EditHistoryActivity activity = Robolectric.buildActivity(EditHistoryActivity.class, intent).setup().get();
        // One second of main-looper time lets the bars' animation settle on the stored scores
        // before they are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    static void rate(Activity activity, int... scores) {
        // scores must hold at least four values; the i-th value sets the i-th bar in BARS.
        for (int i = 0; i < BARS.length; i++) ((RatingBar) activity.findViewById(BARS[i])).setRating(scores[i]);
    }

    /** Clicks the row of the named product in a routine list or picker. */
    static void clickRow(View list, String name) {
        RecyclerView recycler = (RecyclerView) list;
        for (int i = 0; i < recycler.getChildCount(); i++) {
            View row = recycler.getChildAt(i);
            // Only rows currently laid out as children are searched, and every row with a matching
            // name is clicked.
            if (((TextView) row.findViewById(R.id.name)).getText().toString().equals(name)) row.performClick();
        }
        TestSupport.idle();
    }

    static String toast() {
        // The toasts use a custom view whose slider_des text holds the message. getLatestToast
        // returns null if no toast was shown, which would make this throw.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.slider_des)).getText().toString();
    }

    /** Columns of a product row as stored (null where nothing is): blemish, clarity, sensitivity, texture, overall, count. */
    static String scores(int id) {
        Cursor c = TestSupport.db().getProductCursorById(id);
        c.moveToFirst();
        String scores = "";
        // Columns 6 to 10 print as doubles or "null", followed by column 11 as an int count. An
        // unscored product gives "0.0 0.0 0.0 0.0 0.0 0".
        for (int i = 6; i <= 10; i++) scores += (c.isNull(i) ? "null" : c.getDouble(i)) + " ";
        return scores + c.getInt(11);
    }

    /** Columns of a record row: day ids | night ids | four scores and overall | notes. */
    static String record(String date) throws Exception {
        // The record id is found by date. Columns 2 and 3 are the trimmed space-separated id
        // lists, 4 to 8 are the four scores and the overall score, and 9 is the note.
        int id = new HelperFunctions(RuntimeEnvironment.getApplication()).getIdFromRecord(date);
        Cursor c = TestSupport.db().getSkinConditionCursorById(id);
        c.moveToFirst();
        return c.getString(2).trim() + "|" + c.getString(3).trim() + "|" + c.getDouble(4) + " " + c.getDouble(5) + " "
                + c.getDouble(6) + " " + c.getDouble(7) + " " + c.getDouble(8) + "|" + c.getString(9);
    }

    @Test
    public void popupEditRewritesAPastDayAndMovesItsRatingsOntoTheNewProducts() throws Exception {
        TestSupport.setPro();
        int a = TestSupport.addProduct("Cleanser", 0, "", "2099-01-01");
        int b = TestSupport.addProduct("Toner", 1, "", "2099-01-01");
        int c = TestSupport.addProduct("Cream", 2, "", "2099-01-01");
        TestSupport.db().updateProductScore(a, 2, 2, 2, 2, 2);
        TestSupport.db().updateProductScore(b, 2, 2, 2, 2, 2);
        String yesterday = row(1, " " + a, " " + b, 4, 2, 5, 1, "red");
        MainActivity main = TestSupport.startMain();
        // a's scores are the means of its seeded 2s and yesterday's 4, 2, 5, 1: 3.0, 2.0, 3.5,
        // 1.5. The overall is (2 + 3) / 2 = 2.5, where 3 is the record's mean, and the count is 2.
        assertEquals("3.0 2.0 3.5 1.5 2.5 2", scores(a));

        // Opens the record popup for yesterday, whose edit button launches the editor.
        RecordPopupTest.tap(RecordPopupTest.overallChart(main), 1f);
        inPopup(R.id.edit).performClick();
        EditHistoryActivity edit = open(shadowOf(main).getNextStartedActivity());
        // The bars must show yesterday's stored ratings once the animation has run.
        int[] shown = {4, 2, 5, 1};
        for (int i = 0; i < BARS.length; i++) {
            assertEquals(shown[i], ((RatingBar) edit.findViewById(BARS[i])).getRating(), 0f);
        }
        EditText note = edit.findViewById(R.id.note);
        assertEquals("red", note.getText().toString());
        rate(edit, 5, 5, 5, 5);
        note.setText("calm");
        // Cream is added through the day picker. Tapping Toner, which is already in the night
        // list, opens a popup, and its confirm removes Toner.
        edit.findViewById(R.id.add_day).performClick();
        TestSupport.idle();
        clickRow(inPopup(R.id.recyclerView), "Cream");
        clickRow(edit.findViewById(R.id.listview_night), "Toner");
        inPopup(R.id.confirm).performClick();
        edit.findViewById(R.id.save).performClick();

        assertEquals(edit.getString(R.string.saved), toast());
        // After the save, the record holds a and c in the morning, no night products, all 5s and
        // the new note. a becomes (2 + 5) / 2 = 3.5 in every column, b keeps only its seeded 2s
        // with count 1, and c holds the record alone.
        assertEquals(a + " " + c + "||5.0 5.0 5.0 5.0 5.0|calm", record(yesterday));
        assertEquals("3.5 3.5 3.5 3.5 3.5 2", scores(a));
        assertEquals("2.0 2.0 2.0 2.0 2.0 1", scores(b));
        assertEquals("5.0 5.0 5.0 5.0 5.0 1", scores(c));
    }

    @Test
    public void aZeroRatingShowsTheToastAndChangesNothing() throws Exception {
        int a = TestSupport.addProduct("Cleanser", 0, "", "2099-01-01");
        TestSupport.addProduct("Toner", 1, "", "2099-01-01");
        String yesterday = row(1, " " + a, "", 3, 3, 3, 3, "");
        String before = record(yesterday);
        EditHistoryActivity edit = open(new Intent(RuntimeEnvironment.getApplication(), EditHistoryActivity.class)
                .putExtra("Date", yesterday));
        // A bar at 0 makes the save fail.
        rate(edit, 0, 4, 4, 4);
        edit.findViewById(R.id.add_night).performClick();
        TestSupport.idle();
        clickRow(inPopup(R.id.recyclerView), "Toner");
        edit.findViewById(R.id.save).performClick();

        // The save is refused with the please_enter_scores toast, and the record stays exactly as
        // it was before the editor opened.
        assertEquals(edit.getString(R.string.please_enter_scores), toast());
        assertEquals(before, record(yesterday));
        // a still has zero scores and count 0, so the refused save folded nothing into it.
        assertEquals("0.0 0.0 0.0 0.0 0.0 0", scores(a));
    }

    @Test
    public void takingBackAProductsOnlyRatingAndRebuildingUnratedProductsLeaveZeroScores() throws Exception {
        int a = TestSupport.addProduct("Cleanser", 0, "", "2099-01-01");
        int b = TestSupport.addProduct("Toner", 1, "", "2099-01-01");
        String yesterday = row(1, " " + a, "", 4, 2, 5, 1, "");
        EditHistoryActivity edit = open(new Intent(RuntimeEnvironment.getApplication(), EditHistoryActivity.class)
                .putExtra("Date", yesterday));
        rate(edit, 3, 3, 3, 3);
        // Tapping Cleanser in the day list and confirming removes the only product, leaving an
        // empty morning list.
        clickRow(edit.findViewById(R.id.listview_day), "Cleanser");
        inPopup(R.id.confirm).performClick();
        edit.findViewById(R.id.save).performClick();
        // Taking back a's only rating returns every column to 0.0 and the count to 0.
        assertEquals("0.0 0.0 0.0 0.0 0.0 0", scores(a));

        // Rebuilding with an empty string must also leave b, which no record rates, at zeros.
        TestSupport.db().fixProductScores("");
        assertEquals("0.0 0.0 0.0 0.0 0.0 0", scores(b));
    }

    @Test
    public void homeEditRoutineSavesTodayAndLeavesProductScoresAlone() throws Exception {
        TestSupport.setPro();
        int a = TestSupport.addProduct("Cleanser", 0, "", "2099-01-01");
        int b = TestSupport.addProduct("Toner", 1, "", "2099-01-01");
        TestSupport.db().updateProductScore(a, 2, 2, 2, 2, 2);
        // Today's record has zero scores, so it adds nothing to a's seeded 2s.
        String today = row(0, " " + a, "", 0, 0, 0, 0, "");
        MainActivity main = TestSupport.startMain();

        main.findViewById(R.id.edit_routine).performClick();
        EditHistoryActivity edit = open(shadowOf(main).getNextStartedActivity());
        rate(edit, 1, 2, 3, 4);
        edit.findViewById(R.id.add_night).performClick();
        TestSupport.idle();
        clickRow(inPopup(R.id.recyclerView), "Toner");
        clickRow(edit.findViewById(R.id.listview_day), "Cleanser");
        inPopup(R.id.confirm).performClick();
        edit.findViewById(R.id.save).performClick();

        // The morning list is now empty and the night list holds b. The overall 2.5 is the mean of
        // 1, 2, 3 and 4, and the note is empty.
        assertEquals("|" + b + "|1.0 2.0 3.0 4.0 2.5|", record(today));
        // Saving today from Home leaves a at its seeded 2s with count 1 and b unscored, unlike an
        // edit of a past day.
        assertEquals("2.0 2.0 2.0 2.0 2.0 1", scores(a));
        assertEquals("0.0 0.0 0.0 0.0 0.0 0", scores(b));
    }
}
