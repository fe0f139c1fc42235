/*
 * Checks Home's last-use list and the LastUseActivity editor. The list is built from recent
 * records, or for a paid user from the space-led ids stored under "Last Time Use". The editor adds
 * entries to that preference and deletes entries from it. Row texts are read through
 * HomeTest.rows.
 */
package com.sylalix.skincare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** Home's last-use list and its editor, LastUseActivity. */
@RunWith(RobolectricTestRunner.class)
public class LastUseTest {
    @Test
    public void homeShowsTheFirstFiveProductsLongestUnusedFirstWithDaysSinceUse() throws Exception {
        int[] p = new int[6];
        // Six products, P0 to P5, with their ids kept in p.
        for (int i = 0; i < 6; i++) p[i] = TestSupport.addProduct("P" + i, 0, "", HomeTest.EXP);
        // 31 rows: P0 and P5 used today, P2 yesterday, P1 29 days ago, P3 30 days ago (beyond 30 rows).
        for (int n = 30; n >= 0; n--) {
            // Only the four named days carry ids, all in the third argument of the insert.
            String ids = n == 0 ? " " + p[0] + " " + p[5] : n == 1 ? " " + p[2] : n == 29 ? " " + p[1] : n == 30 ? " " + p[3] : "";
            TestSupport.db().insertProductForSkinCondition(TestSupport.daysAgo(n), "", ids);
        }
        MainActivity a = TestSupport.startMain();
        // Products not used within the 30 checked rows come first and show ">30 days": P3 was seen
        // only 30 days ago and P4 never. The rest follow by days since use. P5 is absent although
        // it was used today, since only five products are listed.
        assertEquals(Arrays.asList("P3|>30 days", "P4|>30 days", "P1|29 days", "P2|1 day", "P0|0 days"),
                HomeTest.rows(a.findViewById(R.id.listview_lastuse), R.id.name, R.id.last_use_days));
    }

    @Test
    public void proSeesTheSavedListOrTheEmptyMessage() {
        TestSupport.addProduct("A", 0, "", HomeTest.EXP);
        int b = TestSupport.addProduct("B", 0, "", HomeTest.EXP);
        TestSupport.setPro();
        // The preference holds a space before each id; here it holds only b.
        TestSupport.prefs().edit().putString("Last Time Use", " " + b).commit();
        MainActivity a = TestSupport.startMain();
        assertEquals(Arrays.asList("B"), HomeTest.rows(a.findViewById(R.id.listview_lastuse), R.id.name));
        assertEquals(View.GONE, a.findViewById(R.id.no_lastuse_message).getVisibility());

        TestSupport.prefs().edit().putString("Last Time Use", "").commit();
        // Returning to the home tab rereads the now-empty preference and swaps the list for the
        // message.
        HomeTest.click(a, R.id.tab_home);
        assertEquals(View.VISIBLE, a.findViewById(R.id.no_lastuse_message).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.listview_lastuse).getVisibility());
    }

    @Test
    public void editingTheListIsProOnlyAddsUpToFifteenAndDeletesOnConfirm() {
        StringBuilder saved = new StringBuilder();
        // Sixteen products are added, and the first fourteen ids are saved, leaving P15 and P16
        // for the picker.
        for (int i = 1; i <= 16; i++) {
            int id = TestSupport.addProduct("P" + i, 0, "", HomeTest.EXP);
            if (i <= 14) saved.append(' ').append(id);
        }
        MainActivity a = TestSupport.startMain();
        // A user who has not paid is sent to UpgradeActivity with position 2 instead of the
        // editor.
        HomeTest.click(a, R.id.edit_lastuse);
        Intent upgrade = shadowOf(a).getNextStartedActivity();
        assertEquals(UpgradeActivity.class.getName(), upgrade.getComponent().getClassName());
        assertEquals(2, upgrade.getIntExtra("position", 0));

        TestSupport.setPro();
        TestSupport.prefs().edit().putString("Last Time Use", saved.toString()).commit();
        HomeTest.click(a, R.id.edit_lastuse);
        LastUseActivity edit = Robolectric.buildActivity(LastUseActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
        TestSupport.idle();
        RecyclerView list = edit.findViewById(R.id.listview);
        View add = edit.findViewById(R.id.add);
        assertEquals(14, list.getAdapter().getItemCount());
        add.performClick();
        TestSupport.idle();
        RecyclerView picker = TestSupport.latestPopup().getContentView().findViewById(R.id.recyclerView);
        // The picker offers only products not already listed: P15 and P16.
        assertEquals(2, picker.getAdapter().getItemCount());
        // Child 1 is P16, which the assertion shows is stored as id 16 and appended to the
        // preference.
        picker.getChildAt(1).performClick();
        TestSupport.idle();
        assertEquals(saved + " 16", TestSupport.prefs().getString("Last Time Use", ""));
        assertEquals(15, list.getAdapter().getItemCount());
        // At fifteen entries the add button hides.
        assertEquals(View.GONE, add.getVisibility());

        // Tapping the first row asks to delete P1.
        list.getChildAt(0).performClick();
        TestSupport.idle();
        View delete = TestSupport.latestPopup().getContentView();
        assertEquals("P1", ((TextView) delete.findViewById(R.id.product_name)).getText().toString());
        delete.findViewById(R.id.confirm).performClick();
        TestSupport.idle();
        // substring(2) drops the leading space and P1's single-digit id 1, which must be the first
        // id saved.
        assertEquals(saved.substring(2) + " 16", TestSupport.prefs().getString("Last Time Use", ""));
        // Below fifteen entries the add button shows again.
        assertEquals(View.VISIBLE, add.getVisibility());
    }
}
