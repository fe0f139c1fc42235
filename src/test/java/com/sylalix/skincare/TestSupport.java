package com.sylalix.skincare;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.PopupWindow;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared steps of the app's tests: starting it as a returning user, the looper, popups, rows. */
final class TestSupport {
    private TestSupport() {
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** A test's own call: makes the user pro ("Upgrade" = "true"). */
    static void setPro() {
        prefs().edit().putString("Upgrade", "true").commit();
    }

    /** Launches MainActivity as a user who has been through the welcome pages and allowed notifications. */
    static MainActivity startMain() {
        // Both are set before the build, so the launch shows home with no permission request.
        prefs().edit().putBoolean("Show Welcome Flow", true).commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        return activity;
    }

    static void idle() {
        // Runs everything queued on the main looper; tests call this after clicks so posted work
        // is finished.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static PopupWindow latestPopup() {
        // The popup most recently shown anywhere in the app.
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The date n days before today (yyyy-MM-dd), through the app's own date helpers. */
    static String daysAgo(int n) throws Exception {
        HelperFunctions helper = new HelperFunctions(RuntimeEnvironment.getApplication());
        String date = helper.getCurrentDateString();
        // n of 0 or less returns today.
        for (int i = 0; i < n; i++) date = helper.DecrementDate(date);
        return date;
    }

    static ClientDatabaseHelper db() {
        // Initialize runs before GetInstance on every call, so callers need no setup of their own.
        ClientDatabaseHelper.Initialize(RuntimeEnvironment.getApplication());
        return ClientDatabaseHelper.GetInstance();
    }

    /** Inserts a product with no image; usage is the routine string, e.g. "Monday Morning ". */
    static int addProduct(String name, int type, String usage, String expiry) {
        // The two unnamed string columns and the image are left empty; the row id is narrowed to
        // int.
        return (int) db().insertProduct(name, type, "", "", usage, "", expiry);
    }
}
