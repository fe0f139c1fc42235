package com.sylalix.skincare;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

/**
 * The launcher. Sends a first start to the welcome pages; otherwise hosts Home, Products and
 * Analytics under a bar of three tabs, checks past purchases and schedules the daily reminder.
 */
public class MainActivity extends AppCompatActivity {
    // The job runs every 15 minutes; NotificationJobService itself checks the hour and the day.
    static final int REMINDER_JOB_ID = 1;
    /**
     * 15 * 60 * 1000 = 900000 ms. JobScheduler runs periodic jobs no more often than every 15
     * minutes.
     */
    private static final long REMINDER_PERIOD_MILLIS = 15 * 60 * 1000;
    private static final int NOTIFICATION_PERMISSION_REQUEST = 113;

    private TextView tab_home;
    private TextView tab_products;
    private TextView tab_analytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(this);
        // A missing flag counts as a first start. Only a stored true skips the welcome pages.
        if (!settings.getBoolean("Show Welcome Flow", false)) {
            // First start: Home shows the no-routine popup once the welcome pages are done.
            settings.edit().putBoolean("No Routine Reminder", true).apply();
            startActivity(new Intent(this, WelcomeActivity.class));
            // Finishing before setContentView means the tab views are never looked up on this
            // path.
            finish();
            return;
        }
        setContentView(R.layout.activity_main);

        tab_home = findViewById(R.id.tab_home);
        tab_products = findViewById(R.id.tab_products);
        tab_analytics = findViewById(R.id.tab_analytics);
        // Each tap builds a fresh fragment, so nothing a tab showed is kept when switching back.
        tab_home.setOnClickListener(v -> showTab(tab_home, new HomeFragment()));
        tab_products.setOnClickListener(v -> showTab(tab_products, new ProductFragment()));
        tab_analytics.setOnClickListener(v -> switchToAnalytics());

        HomeFragment homeFragment = new HomeFragment();
        showTab(tab_home, homeFragment);
        // Posted after the commit, so the tutorial runs once the queued fragment transaction has
        // executed.
        findViewById(R.id.main_container).post(homeFragment::DoTutorialIfNeeded);

        new BillingManager(this);
        // Scheduling with the same job id replaces the earlier job, so repeated starts still leave
        // one reminder job.
        scheduleReminder();
        // From Android 13 the reminder is shown only once the user allows notifications.
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU
                && checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) == PackageManager.PERMISSION_DENIED) {
            requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, NOTIFICATION_PERMISSION_REQUEST);
        }
    }

    public void switchToAnalytics() {
        showTab(tab_analytics, new AnalyticsFragment());
    }

    /**
     * A new fragment instance, so Home's view is built again from scratch.
     */
    public void refreshHome() {
        showTab(tab_home, new HomeFragment());
    }

    private void showTab(TextView tab, Fragment fragment) {
        // tab should be one of the three fields; any other view leaves all three grey.
        for (TextView t : new TextView[]{tab_home, tab_products, tab_analytics}) {
            t.setTextColor(t == tab ? Color.BLACK : Color.GRAY);
        }
        getSupportFragmentManager().beginTransaction().replace(R.id.main_container, fragment).commit();
    }

    private void scheduleReminder() {
        JobScheduler scheduler = (JobScheduler) getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobInfo job = new JobInfo.Builder(REMINDER_JOB_ID, new ComponentName(this, NotificationJobService.class))
                .setPeriodic(REMINDER_PERIOD_MILLIS)
                .build();
        scheduler.schedule(job);
    }
}
