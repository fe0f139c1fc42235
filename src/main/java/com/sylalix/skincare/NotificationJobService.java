/*
 * Runs as a scheduled background job and decides whether to post one daily reminder notification
 * that opens MainActivity. onStartJob hands the work to a new thread, which posts only when
 * IfNeedNotify finds the latest skin record is not from today (or has a zero average), the "Show
 * Welcome Flow" preference is true, and the current hour equals the "Notify Time" preference. The
 * date of the last reminder is kept in shared preferences as a one-element JSON list through
 * saveArrayList and getArrayList, which limits the reminder to once per calendar day.
 * createNotificationChannel must run before notify, because it is the only place that assigns the
 * notification manager.
 */
package com.sylalix.skincare;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class NotificationJobService extends JobService {
    private static final String TAG = "NotificationJobService";
    private static final int NOTIFICATION_JOB_ID = 3333;
    private static final String PRIMARY_CHANNEL_ID =
            "primary_notification_channel";
    /**
     * Set by onStopJob and read once by the worker thread before it does any work, so a stop that
     * arrives after that check does not halt a thread that is already running.
     */
    private boolean jobCancelled = false;
    /**
     * Null until createNotificationChannel assigns it, so any notify call has to come after that
     * method in the same pass.
     */
    NotificationManager mNotifyManager;

    @Override
    public boolean onStartJob(JobParameters params) {
        Log.e(TAG, "Job started scheduling");
        doBackgroundWork(params, this); // does the work in the background
        // Returning true tells the scheduler the work goes on in another thread and the job stays
        // active until jobFinished is called.
        return true;
    }

    private void doBackgroundWork(final JobParameters params, NotificationJobService context) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (!jobCancelled) {
                    // Check if already notify today
                    // if yes, don't send reminder,
                    // else if no, check what time.
                    // if current hour equals notify time, then send reminder
                    // otherwise, do nothing.
                    Calendar calendar = Calendar.getInstance();
                    int hour = calendar.get(Calendar.HOUR_OF_DAY);

                    // Get notify time and welcome flow setting
                    SharedPreferences mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    // Hour of day from 0 to 23, with 10 when never set; it must equal the current
                    // hour exactly, so with the default a reminder can only go out on a run
                    // between 10:00 and 10:59.
                    int notifyTime = mPrefs.getInt("Notify Time", 10);
                    Boolean showWelcomeFlow = mPrefs.getBoolean("Show Welcome Flow", false);

                    Log.e(TAG, "JOB SERVICE Current Hour: " + String.valueOf(hour));

                    // Step 1: check if need to notify
                    if (IfNeedNotify() && showWelcomeFlow) {
                        // Step 2: check if currently should notify (correct time)
                        if (hour == notifyTime) {
                            // Step 3: check if already notified
                            Date c = Calendar.getInstance().getTime();
                            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            String formattedDate = formatter.format(c);
                            // Element 0 holds the yyyy-MM-dd date of the last reminder that was
                            // sent.
                            ArrayList<String> last_notify_array = getArrayList("Last Notify Time", getApplicationContext());

                            // On the first run the key is absent; seeding an empty string makes
                            // get(0) safe, and it never matches a formatted date, so the first
                            // reminder still goes out.
                            if (last_notify_array == null) {
                                last_notify_array = new ArrayList<>();
                                last_notify_array.add("");
                                saveArrayList(last_notify_array, "Last Notify Time", getApplicationContext());
                            }

                            // if already notified today, don't notify again
                            if (!last_notify_array.get(0).equals(formattedDate)) {
                                Log.e(TAG, "It is the time for notification");
                                // create notification
                                Intent notificationIntent = new Intent(context, MainActivity.class); // context instead of getApplicationContext()
                                // NEW_TASK together with CLEAR_TASK starts MainActivity in a fresh
                                // task and clears any activities already in it.
                                notificationIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                        Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                // Request code 0 with the same intent each time yields an
                                // equivalent PendingIntent, and FLAG_IMMUTABLE stops other apps
                                // from altering the wrapped intent.
                                PendingIntent notificationPendingIntent = PendingIntent.getActivity
                                        (context,
                                                0,
                                                notificationIntent,
                                                PendingIntent.FLAG_IMMUTABLE);

                                // Create the notification channel
                                createNotificationChannel();

                                NotificationCompat.Builder builder = new NotificationCompat.Builder(context, PRIMARY_CHANNEL_ID);
                                String info = getString(R.string.job_running);
                                builder.setSmallIcon(R.drawable.notify_icon)
                                        .setContentTitle(getString(R.string.job_service))
                                        .setContentText(info)
                                        .setPriority(NotificationCompat.PRIORITY_HIGH)
                                        .setDefaults(NotificationCompat.DEFAULT_ALL)
                                        .setContentIntent(notificationPendingIntent)
                                        .setAutoCancel(true);
                                // The fixed ID 3333 makes a new reminder replace an unread earlier
                                // one instead of stacking beside it.
                                mNotifyManager.notify(NOTIFICATION_JOB_ID, builder.build());
                                Log.e(TAG, "Job finished with notification");
                                // update date to last notification
                                ArrayList<String> to_save = new ArrayList<>();
                                // The list is replaced with today's date alone, so a later run
                                // today finds a match and skips.
                                to_save.add(formattedDate);
                                saveArrayList(to_save, "Last Notify Time", getApplicationContext());
                            } else {
                                Log.e(TAG, "Job finished without notification, already notified");
                            }
                        } else {
                            Log.e(TAG, "Job finished without notification");
                        }
                    }
                    // Every path ends here, with or without a notification. false = no
                    // reschedule needed; the periodic schedule still runs the job again.
                    jobFinished(params, false);
                }
            }
        }).start();
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        Log.e(TAG, "Job cancelled before completion");
        // The flag only stops a thread that has not yet passed its check; returning true asks the
        // scheduler to reschedule the job.
        jobCancelled = true;
        return true;
    }

    private void createNotificationChannel() {
        // Create a notification manager object.
        Log.e(TAG, "creating notification channel");
        String name = getString(R.string.job_service_notification);
        String description = getString(R.string.notification_channel_description);

        // HIGH importance lets notifications on this channel make sound and appear as heads-up
        // alerts.
        int importance = NotificationManager.IMPORTANCE_HIGH;
        NotificationChannel primary = new NotificationChannel(PRIMARY_CHANNEL_ID, name, importance);
        primary.setDescription(description);
        primary.enableLights(true);
        primary.setLightColor(Color.RED);
        primary.enableVibration(true);

        mNotifyManager = getSystemService(NotificationManager.class);
        mNotifyManager.createNotificationChannel(primary);
    }

    /**
     * Stores the list as a Gson JSON string under the key; apply updates memory at once and writes
     * to disk in the background, so a later getArrayList in the same process sees the new value.
     */
    public void saveArrayList(ArrayList<String> list, String key, Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        Gson gson = new Gson();
        String json = gson.toJson(list);
        editor.putString(key, json);
        editor.apply();
    }

    /**
     * Returns null when the key was never written, and callers must handle that case; otherwise it
     * decodes the JSON back into a list of strings.
     */
    public ArrayList<String> getArrayList(String key, Context context){
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        Gson gson = new Gson();
        String json = prefs.getString(key,null);
        if (json == null) {
            return null;
        }
        // The anonymous TypeToken subclass keeps the ArrayList<String> element type, which erasure
        // would otherwise drop.
        Type type = new TypeToken<ArrayList<String>>() {}.getType();
        return gson.fromJson(json, type);
    }

    /**
     * Returns true only when the table has rows and its last row is either not dated today or is
     * dated today with an average of exactly 0.0; for example, if the last row is from yesterday
     * it returns true.
     */
    public boolean IfNeedNotify() {
        // Check if today's skin condition record is missing or has no average
        // if so, return true
        ClientDatabaseHelper.Initialize(getApplicationContext());
        Cursor health_cursor = ClientDatabaseHelper.GetInstance().getSkinConditionCursor();
        Date c = Calendar.getInstance().getTime();
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        String todayDate = formatter.format(c);

        boolean result = false;
        // An empty table gives false, so a user with no records at all never gets a reminder.
        if (health_cursor.getCount() != 0) {
            if (health_cursor.moveToLast()) {
                // Column 1 holds the record date in the same yyyy-MM-dd form as todayDate, so the
                // strings compare directly.
                String skin_date = health_cursor.getString(1);

                if (!skin_date.equals(todayDate)) {
                    result = true;
                } else {
                    // Column 8 holds the average; a record for today with a zero average still
                    // counts as missing.
                    double average = health_cursor.getDouble(8);
                    if (average == 0.0) {
                        result = true;
                    }

                }
            }
        }
        health_cursor.close();
        return result;
    }
}
