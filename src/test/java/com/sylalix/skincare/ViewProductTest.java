/*
 * Robolectric tests of the product detail screen, which is opened with an "ID" extra that names a
 * row in the products table. Each test seeds products through TestSupport, opens
 * ViewProductActivity, changes or reads its controls, taps save or delete, and checks the
 * database. In the product cursor, column 1 is the name, column 4 the picture and column 5 the
 * usage schedule. Skin-condition rows hold space-separated product ids in columns 2 and 3. Popups
 * the activity raises are fetched with TestSupport.latestPopup and answered through their confirm
 * or cancel views.
 */
package com.sylalix.skincare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ViewProductTest {
    /**
     * Helper for date strings and record lookups, built on the application context rather than on
     * an activity.
     */
    private final HelperFunctions helper = new HelperFunctions(RuntimeEnvironment.getApplication());

    private static ViewProductActivity open(int id) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ViewProductActivity.class).putExtra("ID", id);
        ViewProductActivity view = Robolectric.buildActivity(ViewProductActivity.class, intent).setup().get();
        TestSupport.idle();
        return view;
    }

    private static String usage(int id) {
        Cursor c = TestSupport.db().getProductCursorById(id);
        // Returns the schedule (column 5) of the product, or null when no row has that id; the
        // delete test uses this to tell whether the product is gone.
        return c.moveToFirst() ? c.getString(5) : null;
    }

    private static boolean checked(ViewProductActivity view, int id) {
        return ((CheckBox) view.findViewById(id)).isChecked();
    }

    /**
     * Clicks and then idles, so whatever the click posts has run before the caller asserts.
     */
    private static void click(View parent, int id) {
        parent.findViewById(id).performClick();
        TestSupport.idle();
    }

    @Test
    public void tappingACardOpensTheProductAndSaveUpdatesIt() {
        // Two products; the test relies on the serum being the second card in the list.
        TestSupport.addProduct("Cleanser", 1, "Monday Morning ", "2030-01-01");
        // Type 7 should come back as spinner position 7, "thin layer" as the note, and the last
        // argument as the expiry label.
        int id = (int) TestSupport.db().insertProduct("Serum", 7, "thin layer", "", "Friday Night ", "", "2031-05-06");
        MainActivity main = TestSupport.startMain();
        main.findViewById(R.id.tab_products).performClick();
        TestSupport.idle();
        RecyclerView list = main.findViewById(R.id.listview);
        click(list.getChildAt(1), R.id.list_layout);
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(id, intent.getIntExtra("ID", 0));
        ViewProductActivity view = Robolectric.buildActivity(ViewProductActivity.class, intent).setup().get();
        TestSupport.idle();

        EditText name = view.findViewById(R.id.et_name);
        assertEquals("Serum", name.getText().toString());
        assertEquals("thin layer", ((EditText) view.findViewById(R.id.et_note)).getText().toString());
        assertEquals("2031-05-06", ((TextView) view.findViewById(R.id.expirydate)).getText().toString());
        assertEquals(7, ((Spinner) view.findViewById(R.id.spinner)).getSelectedItemPosition());
        // Changing the name alone is enough for save to write the row.
        name.setText("Night serum");
        click(view.getWindow().getDecorView(), R.id.tv_save);
        // the schedule did not change: it closes at once
        assertTrue(view.isFinishing());
        Cursor c = TestSupport.db().getProductCursorById(id);
        c.moveToFirst();
        assertEquals("Night serum", c.getString(1));
        // The schedule column keeps "Friday Night ", trailing space included.
        assertEquals("Friday Night ", c.getString(5));
    }

    @Test
    public void weeklyAndCustomSchedulesLoadIntoTheirControls() {
        // Weekly schedules list "Day Time " pairs, each ending in a space, and tick the matching
        // checkboxes; "Monday Morning Friday Night " ticks cb_mm and cb_fn only.
        ViewProductActivity weekly = open(TestSupport.addProduct("A", 0, "Monday Morning Friday Night ", "2030-01-01"));
        assertTrue(checked(weekly, R.id.cb_mm) && checked(weekly, R.id.cb_fn));
        assertFalse(checked(weekly, R.id.cb_mn) || checked(weekly, R.id.cb_fm));
        assertEquals(View.VISIBLE, weekly.findViewById(R.id.constraintLayout_weekly_cycle).getVisibility());
        assertEquals(View.GONE, weekly.findViewById(R.id.constraintLayout_custom_cycle).getVisibility());

        // Custom schedule "3 2030-02-01 Night": the period spinner is at 1, the picker at 3, the
        // start label shows 2030-02-01 and the use-time spinner is at 1 for Night.
        ViewProductActivity custom = open(TestSupport.addProduct("B", 0, "3 2030-02-01 Night", "2030-01-01"));
        assertEquals(1, ((Spinner) custom.findViewById(R.id.spinner_custom_period)).getSelectedItemPosition());
        assertEquals(3, ((NumberPicker) custom.findViewById(R.id.numberPicker1)).getValue());
        assertEquals("2030-02-01", ((TextView) custom.findViewById(R.id.select_start_date)).getText().toString());
        assertEquals(1, ((Spinner) custom.findViewById(R.id.spinner_use_time)).getSelectedItemPosition());
        assertEquals(View.GONE, custom.findViewById(R.id.constraintLayout_weekly_cycle).getVisibility());
        assertEquals(View.VISIBLE, custom.findViewById(R.id.constraintLayout_custom_cycle).getVisibility());
    }

    @Test
    public void changedScheduleShowsTheMessageBeforeClosing() {
        int id = TestSupport.addProduct("A", 0, "3 2030-02-01 Night", "2030-01-01");
        ViewProductActivity view = open(id);
        ((Spinner) view.findViewById(R.id.spinner_use_time)).setSelection(0);
        TestSupport.idle();
        click(view.getWindow().getDecorView(), R.id.tv_save);
        // The new schedule is written before the message appears, and the activity stays open
        // until the popup's confirm is clicked.
        assertEquals("3 2030-02-01 Morning", usage(id));
        PopupWindow message = TestSupport.latestPopup();
        assertTrue(message.isShowing());
        assertFalse(view.isFinishing());
        click(message.getContentView(), R.id.confirm);
        assertTrue(view.isFinishing());
    }

    @Test
    public void deleteAsksThenRemovesTheProductAndItsIdFromEveryRecord() throws Exception {
        // Both ids go into two records: yesterday has both in the day list and only gone in the
        // night list, and today has the reverse.
        int keep = TestSupport.addProduct("Keep", 0, "", "2030-01-01");
        int gone = TestSupport.addProduct("Gone", 0, "", "2030-01-01");
        String today = helper.getCurrentDateString();
        // Each id gets a leading space; for ids 1 and 2 this is " 1 2", the format the records
        // use.
        String pair = " " + keep + " " + gone;
        TestSupport.db().insertProductForSkinCondition(helper.DecrementDate(today), pair, " " + gone);
        TestSupport.db().insertProductForSkinCondition(today, " " + gone, pair);

        ViewProductActivity view = open(gone);
        View root = view.getWindow().getDecorView();
        click(root, R.id.delete);
        // Cancel leaves the product in place, so its schedule still reads "" and not null.
        click(TestSupport.latestPopup().getContentView(), R.id.cancel);
        assertEquals("", usage(gone));
        click(root, R.id.delete);
        click(TestSupport.latestPopup().getContentView(), R.id.confirm);
        assertTrue(view.isFinishing());
        assertEquals(null, usage(gone));
        Cursor c = TestSupport.db().getSkinConditionCursor();
        // Splitting on whitespace and comparing whole tokens stops an id such as 12 from matching
        // when gone is 1.
        while (c.moveToNext()) {
            for (int column = 2; column <= 3; column++) {
                assertFalse(Arrays.asList(c.getString(column).split("\\s+")).contains(String.valueOf(gone)));
            }
        }
        // Only keep is left: yesterday's day list and today's night list each trim down to its id.
        assertEquals(keep + "", helper.getDayIdsFromRecord(helper.DecrementDate(today)).trim());
        assertEquals(keep + "", helper.getNightIdsFromRecord(today).trim());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void galleryPictureThatCannotBeOpenedKeepsTheStoredPicture() {
        int id = TestSupport.addProduct("Serum", 7, "Friday Night ", "2031-05-06");
        ViewProductActivity view = open(id);
        // The image click opens a popup whose gallery entry starts an activity for a result.
        view.findViewById(R.id.img).performClick();
        click(TestSupport.latestPopup().getContentView(), R.id.gallery);
        Intent chooser = shadowOf(view).getNextStartedActivityForResult().intent;
        // A file Uri in the cache directory that the test never creates, so the activity cannot
        // open it.
        Uri gone = Uri.fromFile(new File(RuntimeEnvironment.getApplication().getCacheDir(), "deleted.png"));
        shadowOf(view).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(gone));
        // After the failed pick, save leaves the picture column at the "" it was created with.
        click(view.getWindow().getDecorView(), R.id.tv_save);
        Cursor c = TestSupport.db().getProductCursorById(id);
        c.moveToFirst();
        assertEquals("", c.getString(4));
    }
}
