/*
 * Robolectric tests of the Products tab on MainActivity. Each test inserts products through
 * product(), which also sets all five scores to one value. Day labels, the category spinner and
 * the sort popup are then clicked. cards() reads one view's text from each laid-out card, top to
 * bottom, with "-" for a hidden view. Expiry dates are built with day(), so days left are counted
 * by the app's own date steps.
 */
package com.sylalix.skincare;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h1600dp")
public class ProductListTest {
    private final HelperFunctions helper = new HelperFunctions(RuntimeEnvironment.getApplication());

    /** Today's date moved by n days, through the app's own date steps. */
    private String day(int n) throws Exception {
        String date = helper.getCurrentDateString();
        for (int i = 0; i < Math.abs(n); i++) {
            date = n > 0 ? helper.IncrementDate(date) : helper.DecrementDate(date);
        }
        return date;
    }

    private int product(String name, int type, String usage, String expiry, double score) {
        int id = TestSupport.addProduct(name, type, usage, expiry);
        // All five score fields get the same value, so whichever one the card shows is the score.
        // For 4.25 the test expects "4.2".
        TestSupport.db().updateProductScore(id, score, score, score, score, score);
        return id;
    }

    private static MainActivity openProducts() {
        MainActivity main = TestSupport.startMain();
        main.findViewById(R.id.tab_products).performClick();
        TestSupport.idle();
        return main;
    }

    /** The text of one view on every card, top to bottom. */
    private static List<String> cards(MainActivity main, int viewId) {
        RecyclerView list = main.findViewById(R.id.listview);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(viewId);
            // A hidden view still adds an entry, as "-", so the list has one entry per card.
            texts.add(text.getVisibility() == View.VISIBLE ? text.getText().toString() : "-");
        }
        return texts;
    }

    private static void click(MainActivity main, int viewId) {
        main.findViewById(viewId).performClick();
        TestSupport.idle();
    }

    private static void sortBy(int radioId) {
        // The radio buttons live in the latest popup window, so the sort button must already have
        // been clicked to open it.
        TestSupport.latestPopup().getContentView().findViewById(radioId).performClick();
        TestSupport.idle();
    }

    @Test
    public void productsTabShowsCards() throws Exception {
        product("Cleanser", 1, "Monday Morning Friday Night ", day(200), 4.25);
        // Usage of the form "N startDate time" is an every-N-days routine, shown here as "every 3
        // days".
        product("Mask", 9, "3 " + day(0) + " Night", day(200), 0);
        MainActivity main = openProducts();
        assertEquals(Arrays.asList("Cleanser", "Mask"), cards(main, R.id.name));
        assertEquals(Arrays.asList("M F ", "every 3 days"), cards(main, R.id.usage));
        assertEquals(Arrays.asList("4.2", "0.0"), cards(main, R.id.last_use_days));
    }

    @Test
    public void dayLabelsAndCategorySpinnerFilter() throws Exception {
        product("Toner", 3, "Tuesday Morning ", day(200), 0);
        product("Serum", 7, "Saturday Night ", day(200), 0);
        product("Oil", 3, "Thursday Night Saturday Morning ", day(200), 0);
        MainActivity main = openProducts();
        // Tuesday leaves only the Toner. Saturday then shows the Serum (night) and the Oil
        // (morning), and "view all" restores all three.
        click(main, R.id.tues);
        assertEquals(Arrays.asList("Toner"), cards(main, R.id.name));
        click(main, R.id.sat);
        assertEquals(Arrays.asList("Serum", "Oil"), cards(main, R.id.name));
        click(main, R.id.viewall);
        assertEquals(Arrays.asList("Toner", "Serum", "Oil"), cards(main, R.id.name));

        Spinner spinner = main.findViewById(R.id.spinner);
        spinner.setSelection(4); // category 3 (after "All")
        TestSupport.idle();
        assertEquals(Arrays.asList("Toner", "Oil"), cards(main, R.id.name));
        // The category filter from the spinner stays on: Saturday within category 3 leaves only
        // the Oil.
        click(main, R.id.sat);
        assertEquals(Arrays.asList("Oil"), cards(main, R.id.name));
    }

    @Test
    public void sortMethodsOrderCardsAndChooseScoreText() throws Exception {
        // Chosen so each sort gives a different order: by score 4.5, 3.0, 2.0; by expiry -5, 10,
        // 100 days; by default the insertion order Old, Best, Gone.
        product("Old", 0, "", day(100), 2.0);
        product("Best", 0, "", day(10), 4.5);
        product("Gone", 0, "", day(-5), 3.0);
        MainActivity main = openProducts();
        click(main, R.id.sort);
        sortBy(R.id.radioButtonScore);
        // The chosen sort is saved in preferences under "Sort Method".
        assertEquals("Score", TestSupport.prefs().getString("Sort Method", ""));
        assertEquals(Arrays.asList("Best", "Gone", "Old"), cards(main, R.id.name));
        assertEquals(Arrays.asList("4.5", "3.0", "2.0"), cards(main, R.id.last_use_days));
        sortBy(R.id.radioButtonExpiry);
        assertEquals(Arrays.asList("Gone", "Best", "Old"), cards(main, R.id.name));
        // days left as the app counts them (a daylight-saving change can take one off)
        String today = helper.getCurrentDateString();
        assertEquals(Arrays.asList("Expired", helper.Daybetween(today, day(10)) + " days",
                helper.Daybetween(today, day(100)) + " days"), cards(main, R.id.last_use_days));
        // Under the default sort, the score text is expected to come back in place of days left.
        sortBy(R.id.radioButtonDefault);
        assertEquals(Arrays.asList("Old", "Best", "Gone"), cards(main, R.id.name));
        assertEquals(Arrays.asList("2.0", "4.5", "3.0"), cards(main, R.id.last_use_days));
    }

    @Test
    public void expiryWarningWithinThirtyDays() throws Exception {
        // 29 days is inside the 30-day warning, 32 days is outside it (view hidden, read as "-"),
        // and yesterday reads "Expired".
        product("Soon", 0, "", day(29), 0);
        product("Later", 0, "", day(32), 0);
        product("Past", 0, "", day(-1), 0);
        MainActivity main = openProducts();
        assertEquals(Arrays.asList("Expires within 30 days", "-", "Expired"), cards(main, R.id.tv_message));
    }
}
