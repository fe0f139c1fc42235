/*
 * Robolectric test of the first start. MainActivity finishes and starts WelcomeActivity, whose
 * three-page pager is stepped through with the action button. The last press stores "Show Welcome
 * Flow" and opens MainActivity, which then stays open and shows HomeFragment. darkDot and
 * shownTitle are shared with UpgradeTest for reading the page dots and the visible page's title.
 */
package com.sylalix.skincare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest {

    /** Which dot is dark: 1-based, 0 if none. */
    static int darkDot(Activity a, int... dotIds) {
        // If more than one dot is dark, the later index overwrites the earlier one, so the last
        // dark dot is returned.
        int dark = 0;
        for (int i = 0; i < dotIds.length; i++) {
            ImageView dot = a.findViewById(dotIds[i]);
            // Compares the resource the drawable was inflated from, so a dot drawn any other way
            // counts as light.
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.dark_dot) dark = i + 1;
        }
        return dark;
    }

    /** The title on the page the pager shows (FragmentStateAdapter tags its pages "f" + position). */
    static String shownTitle(androidx.fragment.app.FragmentActivity a, int page) {
        // Fails with a NullPointerException if the page's fragment or its view does not exist yet,
        // so callers idle first.
        TextView title = a.getSupportFragmentManager().findFragmentByTag("f" + page).getView().findViewById(R.id.slider_title);
        return title.getText().toString();
    }

    @Test
    public void firstStartShowsThreeWelcomePagesThenHome() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        // With no welcome flag stored, MainActivity finishes at once and hands over to
        // WelcomeActivity.
        assertTrue(first.isFinishing());
        Intent next = shadowOf(first).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());

        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, next).setup().get();
        TestSupport.idle();
        ViewPager2 pager = welcome.findViewById(R.id.viewPager2);
        assertEquals(3, pager.getAdapter().getItemCount());
        int[] dots = {R.id.dot1, R.id.dot2, R.id.dot3};
        String[] titles = {welcome.getString(R.string.welcome_title1), welcome.getString(R.string.welcome_title2),
                welcome.getString(R.string.welcome_title3)};
        for (int page = 0; page < 3; page++) {
            assertEquals(page, pager.getCurrentItem());
            assertEquals(page + 1, darkDot(welcome, dots));
            assertEquals(titles[page], shownTitle(welcome, page));
            // The flag is still unset before each of the three presses.
            assertFalse(TestSupport.prefs().contains("Show Welcome Flow"));
            welcome.findViewById(R.id.action).performClick();
            TestSupport.idle();
        }
        // After the third press the flag is true and the welcome activity finishes.
        assertTrue(TestSupport.prefs().getBoolean("Show Welcome Flow", false));
        assertTrue(welcome.isFinishing());
        next = shadowOf(welcome).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TestSupport.idle();
        // With the flag set, MainActivity no longer redirects.
        assertFalse(main.isFinishing());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof HomeFragment);
    }
}
