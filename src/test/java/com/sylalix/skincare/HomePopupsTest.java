/*
 * Checks when Home's own popups appear and which activity their buttons start. Popups are found by
 * scanning every window root for a shown view with a given id. Most tests start Home again to show
 * that a popup is not repeated, which depends on stored preferences and records.
 */
package com.sylalix.skincare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.WindowManagerGlobal;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The popups Home shows by itself: no routine, new feature, upgrade, loyalty discount. */
@RunWith(RobolectricTestRunner.class)
public class HomePopupsTest {
    /** The view with this id in a window on screen (a popup), or null. */
    static View shown(int id) {
        // Popups live in separate windows that the activity's view tree cannot reach, so each root
        // is searched and the first visible match is returned.
        WindowManagerGlobal wm = WindowManagerGlobal.getInstance();
        for (String name : wm.getViewRootNames()) {
            View v = wm.getRootView(name).findViewById(id);
            if (v != null && v.isShown()) return v;
        }
        return null;
    }

    static String started(MainActivity a) {
        Intent next = shadowOf(a).getNextStartedActivity();
        // Returns the short class name with the "position" extra appended (0 when absent), for
        // example ".UpgradeActivity1", or null when nothing was started.
        return next == null ? null : next.getComponent().getShortClassName() + next.getIntExtra("position", 0);
    }

    @Test
    public void noRoutinePopupShowsOnceAfterAFirstStartWithNoProducts() {
        // A plain first build, without TestSupport's setup, is expected to send the user to
        // WelcomeActivity.
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(".WelcomeActivity0", started(first));
        MainActivity a = TestSupport.startMain(); // what WelcomeActivity does after its last page
        shown(R.id.ok).performClick();
        assertEquals(".AddProductActivity0", started(a));
        assertNull(shown(R.id.ok));
        TestSupport.startMain();
        assertNull(shown(R.id.ok));
    }

    @Test
    public void newFeaturePopupShowsOncePerAppVersion() {
        TestSupport.startMain();
        shown(R.id.action).performClick();
        assertNull(shown(R.id.action));
        TestSupport.startMain();
        assertNull(shown(R.id.action));
        // A stored version older than the running one brings the popup back.
        TestSupport.prefs().edit().putString("Tutorial Version", "1.0").commit(); // seen on an older version
        TestSupport.startMain();
        assertNotNull(shown(R.id.action));
    }

    @Test
    public void editRoutineShowsTheUpgradePopupOnceThenTheUpgradeScreen() {
        MainActivity a = TestSupport.startMain();
        HomeTest.click(a, R.id.edit_routine);
        assertNull(started(a));
        // After the upgrade popup is cancelled once, the same button goes straight to
        // UpgradeActivity with position 1.
        shown(R.id.cancel).performClick();
        assertNull(shown(R.id.confirm));
        HomeTest.click(a, R.id.edit_routine);
        assertEquals(".UpgradeActivity1", started(a));
    }

    @Test
    public void loyaltyDiscountPopupShowsOnceFromTheSeventhRecord() throws Exception {
        // Five past records are not enough, so the first rating below shows no discount popup.
        for (int n = 5; n >= 1; n--) TestSupport.db().insertProductForSkinCondition(TestSupport.daysAgo(n), "", "");
        MainActivity a = TestSupport.startMain();
        HomeTest.rate(a, 3, 3, 3, 3);
        assertNull(shown(R.id.ok));
        // A seventh record (dated tomorrow: the tests cannot move the date on).
        TestSupport.db().insertProductForSkinCondition(HomeTest.helper().IncrementDate(TestSupport.daysAgo(0)), "", "");
        HomeTest.rate(a, 4, 4, 4, 4);
        shown(R.id.ok).performClick();
        assertEquals(".UpgradeActivity0", started(a));
        // A later rating must not show the discount popup again.
        HomeTest.rate(a, 5, 5, 5, 5);
        assertNull(shown(R.id.ok));
    }
}
