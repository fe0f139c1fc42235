/*
 * Robolectric tests of the daily reminder. MainActivity is expected to schedule
 * NotificationJobService as a 15-minute periodic job. runJobAt sets "Notify Time" to the current
 * hour or the next one, starts the job and waits for the threads it spawned. It then returns the
 * notifications posted so far. The tests expect one notification only after the welcome flow, only
 * at the notify hour, at most once a day, and only while today's record row is missing or unrated.
 */
package com.sylalix.skincare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.List;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = app.getSystemService(NotificationManager.class);
    private final HelperFunctions helper = new HelperFunctions(app);
    /**
     * The last service started, kept so tests can check that it finished its job.
     */
    private NotificationJobService job;

    /** Sets the "Notify Time" hour to now (or another hour), runs the job and waits for its worker thread. */
    private List<Notification> runJobAt(boolean now) throws InterruptedException {
        // With now false, the next hour is used, wrapping 23 to 0 through % 24.
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        TestSupport.prefs().edit().putInt("Notify Time", now ? hour : (hour + 1) % 24).commit();
        // Threads alive before the job starts. New ones with default "Thread-" names are taken to
        // be the job's workers and joined for up to 10 s each.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        job = Robolectric.setupService(NotificationJobService.class);
        job.onStartJob(null);
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(thread) && thread.getName().startsWith("Thread-")) {
                thread.join(10000);
            }
        }
        return shadowOf(notifications).getAllNotifications();
    }

    private void forgetLastReminder() {
        notifications.cancelAll();
        // Clears "Last Notify Time" as well as the posted notifications, so the once-a-day rule
        // does not block the next run.
        TestSupport.prefs().edit().remove("Last Notify Time").commit();
    }

    @Test
    public void mainSchedulesJobThatPostsReminderOpeningMain() throws Exception {
        TestSupport.startMain();
        JobInfo job = app.getSystemService(JobScheduler.class).getPendingJob(MainActivity.REMINDER_JOB_ID);
        assertEquals(NotificationJobService.class.getName(), job.getService().getClassName());
        // 15 minutes in milliseconds.
        assertEquals(15 * 60 * 1000, job.getIntervalMillis());

        List<Notification> posted = runJobAt(true);
        assertEquals(1, posted.size());
        assertEquals(app.getString(R.string.job_service), posted.get(0).extras.getString(Notification.EXTRA_TITLE));
        Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), opens.getComponent().getClassName());
    }

    @Test
    public void remindsOnlyAfterWelcomeAtNotifyHourOnceADay() throws Exception {
        // There is a row for yesterday but none for today. Without the welcome flag set, no
        // reminder is expected, yet the job still finishes.
        TestSupport.db().insertProductForSkinCondition(helper.DecrementDate(helper.getCurrentDateString()), "", "");
        assertEquals(0, runJobAt(true).size());
        assertTrue(shadowOf(job).getIsJobFinished());

        TestSupport.prefs().edit().putBoolean("Show Welcome Flow", true).commit();
        assertEquals(0, runJobAt(false).size());
        assertEquals(1, runJobAt(true).size());
        // Only the notifications are cleared; "Last Notify Time" stays, so a second run in the
        // same hour posts nothing.
        notifications.cancelAll();
        assertEquals(0, runJobAt(true).size());
        assertTrue(shadowOf(job).getIsJobFinished());
    }

    @Test
    public void remindsOnlyWhenTodaysRowIsMissingOrUnrated() throws Exception {
        TestSupport.prefs().edit().putBoolean("Show Welcome Flow", true).commit();
        String today = helper.getCurrentDateString();
        TestSupport.db().insertProductForSkinCondition(helper.DecrementDate(today), "", "");
        assertEquals(1, runJobAt(true).size());

        forgetLastReminder();
        // Today's row exists but is still unrated, so a reminder is still expected. Once it is
        // scored, no reminder is posted.
        int row = (int) TestSupport.db().insertProductForSkinCondition(today, "", "");
        assertEquals(1, runJobAt(true).size());

        forgetLastReminder();
        TestSupport.db().UpdateScoreForSkinCondition(row, 3, 4, 3, 4, "");
        assertEquals(0, runJobAt(true).size());
    }
}
