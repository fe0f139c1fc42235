/*
 * Robolectric tests of the upgrade screen. Each test starts UpgradeActivity, either with a
 * "position" extra or through the home screen's last-use edit button, and idles the main looper.
 * It then reads the pager page, the dot drawables, the feature list, the plan row backgrounds and
 * the retrieve control. A plan row counts as selected by the drawable resource its background came
 * from, and the dark dot is found with WelcomeTest.darkDot. With no store, neither buying nor
 * retrieving makes HelperFunctions.isPro true, and the retrieve progress dialog closes between 19
 * and 21 seconds of looper time.
 */
package com.sylalix.skincare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {
    /**
     * Dot ids in page order: darkDot gives 1 for dot1 up to 4 for dot4, so page p shows dot p + 1.
     */
    private static final int[] DOTS = {R.id.dot1, R.id.dot2, R.id.dot3, R.id.dot4};

    /**
     * Builds and fully sets up the activity for the given starting page, then idles so that posted
     * work such as the pager scroll has run before any assertion.
     */
    static UpgradeActivity openUpgrade(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UpgradeActivity.class).putExtra("position", position);
        UpgradeActivity activity = Robolectric.buildActivity(UpgradeActivity.class, intent).setup().get();
        TestSupport.idle();
        return activity;
    }

    static boolean selected(UpgradeActivity a, int rowId) {
        // A row counts as selected only when its background was inflated from
        // hollow_bubble_onclick; a background from any other resource reads as not selected.
        return shadowOf(a.findViewById(rowId).getBackground()).getCreatedFromResId() == R.drawable.hollow_bubble_onclick;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void homeEditLastUseOpensUpgradeAtPageTwoWithFeaturesAndPlans() {
        MainActivity main = TestSupport.startMain();
        main.findViewById(R.id.edit_lastuse).performClick();
        TestSupport.idle();
        // The click only records the intent, so the test builds the upgrade activity from it by
        // hand, keeping the extras the home screen set.
        Intent next = shadowOf(main).getNextStartedActivity();
        UpgradeActivity upgrade = Robolectric.buildActivity(UpgradeActivity.class, next).setup().get();
        TestSupport.idle();

        ViewPager2 pager = upgrade.findViewById(R.id.viewPager2);
        assertEquals(4, pager.getAdapter().getItemCount());
        // Index 2 is the third page, so dot 3 is the dark one.
        assertEquals(2, pager.getCurrentItem());
        assertEquals(3, WelcomeTest.darkDot(upgrade, DOTS));
        assertEquals(upgrade.getString(R.string.pro_feature4), WelcomeTest.shownTitle(upgrade, 2));

        RecyclerView features = upgrade.findViewById(R.id.recyclerView);
        assertEquals(4, features.getAdapter().getItemCount());
        // Child 0 holds pro_feature2 and child 3 holds pro_feature3_description, so the rows do
        // not follow the numbers in the string names.
        assertEquals(upgrade.getString(R.string.pro_feature2), text(features.getChildAt(0), R.id.title));
        assertEquals(upgrade.getString(R.string.pro_feature3_description), text(features.getChildAt(3), R.id.des));

        assertTrue(selected(upgrade, R.id.constraintLayout_one_month));
        // With no daily records the lifetime row is hidden, unlike the loyal case in the plan test
        // below.
        assertEquals(View.GONE, upgrade.findViewById(R.id.constraintLayout_lifetime).getVisibility());
        assertEquals(upgrade.getString(R.string.retrieve_past), text(upgrade.getWindow().getDecorView(), R.id.retrieve));
        // No store: the buy button starts no purchase and the user stays unpaid.
        upgrade.findViewById(R.id.free_trial).performClick();
        // Thirty seconds of looper time let any delayed callback posted by the click run before
        // isPro is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertFalse(new HelperFunctions(upgrade).isPro(upgrade));
    }

    @Test
    public void backStepsOnePageBackAndLeavesOnlyFromFirstPage() {
        UpgradeActivity upgrade = openUpgrade(3);
        ViewPager2 pager = upgrade.findViewById(R.id.viewPager2);
        assertEquals(4, WelcomeTest.darkDot(upgrade, DOTS));
        // Starting on page 3, each back press moves one page left (pages 2, 1, 0 with dots 3, 2,
        // 1) and leaves the activity open.
        for (int page = 2; page >= 0; page--) {
            upgrade.onBackPressed();
            TestSupport.idle();
            assertEquals(page, pager.getCurrentItem());
            assertEquals(page + 1, WelcomeTest.darkDot(upgrade, DOTS));
            assertFalse(upgrade.isFinishing());
        }
        // On page 0 there is no page to go back to, so back finishes the activity.
        upgrade.onBackPressed();
        assertTrue(upgrade.isFinishing());
    }

    @Test
    public void planRowsTakeSelectionAndLoyalUserGetsLifetime() throws Exception {
        UpgradeActivity upgrade = openUpgrade(0);
        assertTrue(selected(upgrade, R.id.constraintLayout_one_month));
        // Clicking a row moves the selected background to that row and takes it off the other row.
        upgrade.findViewById(R.id.constraintLayout_three_month).performClick();
        assertTrue(selected(upgrade, R.id.constraintLayout_three_month));
        assertFalse(selected(upgrade, R.id.constraintLayout_one_month));
        upgrade.findViewById(R.id.constraintLayout_one_month).performClick();
        assertTrue(selected(upgrade, R.id.constraintLayout_one_month));
        assertFalse(selected(upgrade, R.id.constraintLayout_three_month));

        // Seven daily records make a loyal user: the lifetime row shows and is selected.
        HelperFunctions helper = new HelperFunctions(upgrade);
        String date = helper.getCurrentDateString();
        // Seven dates, starting today and stepping back one day with each DecrementDate, each with
        // empty day and night id strings.
        for (int i = 0; i < 7; i++, date = helper.DecrementDate(date)) {
            TestSupport.db().insertProductForSkinCondition(date, "", "");
        }
        // A new activity is opened after the records are inserted, so its setup sees all seven.
        UpgradeActivity loyal = openUpgrade(0);
        assertEquals(View.VISIBLE, loyal.findViewById(R.id.constraintLayout_lifetime).getVisibility());
        assertTrue(selected(loyal, R.id.constraintLayout_lifetime));
        assertFalse(selected(loyal, R.id.constraintLayout_one_month));
    }

    @Test
    public void retrieveTimesOutWithoutStoreAndProUserSeesMemberText() {
        UpgradeActivity upgrade = openUpgrade(0);
        View retrieve = upgrade.findViewById(R.id.retrieve);
        assertTrue(retrieve.isClickable());
        retrieve.performClick();
        // The click shows a ProgressDialog at once, before any looper time passes.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof ProgressDialog);
        assertTrue(progress.isShowing());
        // At 19 seconds the dialog is still up and at 21 it is gone, so it closes somewhere
        // between the two.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(19));
        assertTrue(progress.isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(progress.isShowing());
        // The timeout toast uses a custom view, so its text is read from the slider_des TextView
        // inside it.
        assertEquals(upgrade.getString(R.string.timeout), text(ShadowToast.getLatestToast().getView(), R.id.slider_des));
        assertFalse(new HelperFunctions(upgrade).isPro(upgrade));

        // After setPro, a new activity shows the member text in place of the retrieve link and
        // makes it not clickable.
        TestSupport.setPro();
        UpgradeActivity pro = openUpgrade(0);
        TextView proRetrieve = pro.findViewById(R.id.retrieve);
        assertEquals(pro.getString(R.string.you_are_pro_member), proRetrieve.getText().toString());
        assertFalse(proRetrieve.isClickable());
    }
}
