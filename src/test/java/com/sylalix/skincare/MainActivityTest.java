/*
 * Checks that launching MainActivity after the welcome flow shows HomeFragment with today's date,
 * formatted by HelperFunctions, and that it asks for the notification permission.
 */
package com.sylalix.skincare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchAfterWelcomeShowsHomeWithTodaysDate() throws Exception {
        // Marks the welcome pages as already seen, so the launch is expected to go straight to the
        // home screen.
        TestSupport.prefs().edit().putBoolean("Show Welcome Flow", true).commit();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestSupport.idle();
        HelperFunctions helper = new HelperFunctions(RuntimeEnvironment.getApplication());
        TextView date = activity.findViewById(R.id.date);
        // The expected text goes through the same helper's getCurrentDateString and getDateStr, so
        // it matches the app's own date format.
        assertEquals(helper.getDateStr(helper.getCurrentDateString()), date.getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof HomeFragment);
        // SDK 35: the reminder needs the notification permission, asked for at start until allowed.
        assertEquals(Manifest.permission.POST_NOTIFICATIONS, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
