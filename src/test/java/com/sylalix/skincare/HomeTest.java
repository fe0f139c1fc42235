/*
 * Exercises Home in MainActivity: the routine list for a day and time, the arrows between recorded
 * days, the rating popup that stores today's scores and updates the charts, and the countdown
 * timer with its alarm, wake lock and restore after a stop. The shared helpers click and then
 * drain the main looper, bind every adapter row to read its texts, and fill the rating popup.
 * LastUseTest and HomePopupsTest reuse these helpers.
 */
package com.sylalix.skincare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.RadarDataSet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** Home: today's routine, day arrows, rating today, the timer. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Passed as the last addProduct argument for every test product; the date is far in the
     * future.
     */
    static final String EXP = "2099-01-01";

    static HelperFunctions helper() {
        return new HelperFunctions(RuntimeEnvironment.getApplication());
    }

    /** The texts of each row a list's adapter binds, the given views joined by "|". */
    @SuppressWarnings("unchecked")
    static List<String> rows(RecyclerView rv, int... ids) {
        // Every adapter position is bound into a fresh holder, so rows scrolled off screen are
        // read too. View type 0 is used for all of them.
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, 0);
            adapter.bindViewHolder(holder, i);
            StringBuilder s = new StringBuilder();
            // The texts of the given ids are joined with "|"; for example, a name and last-use
            // days give "P1|29 days".
            for (int id : ids) s.append(s.length() > 0 ? "|" : "").append(((TextView) holder.itemView.findViewById(id)).getText());
            out.add(s.toString());
        }
        return out;
    }

    static void click(MainActivity a, int id) {
        a.findViewById(id).performClick();
        TestSupport.idle();
    }

    /** Opens the rating popup from Home's edit button, sets the four bars and taps Save. */
    static void rate(MainActivity a, int... scores) {
        click(a, R.id.edit);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS); // the bars' 400 ms animation
        View popup = TestSupport.latestPopup().getContentView();
        int[] bars = {R.id.ratingBar_blemish, R.id.ratingBar_clarity, R.id.ratingBar_sensitivity, R.id.ratingBar_texture};
        // scores needs at least four values, and a 0 leaves that bar unrated.
        for (int i = 0; i < 4; i++) ((RatingBar) popup.findViewById(bars[i])).setRating(scores[i]);
        popup.findViewById(R.id.save).performClick();
        TestSupport.idle();
    }

    static double[] todaysScores() {
        Cursor c = TestSupport.db().getSkinConditionCursor();
        // Relies on today's record being the last row of the cursor. Columns 4 to 8 are the four
        // scores and the overall mean.
        c.moveToLast();
        return new double[]{c.getDouble(4), c.getDouble(5), c.getDouble(6), c.getDouble(7), c.getDouble(8)};
    }

    @Test
    public void homeListsTodaysMorningAndNightRoutineInLayeringOrder() throws Exception {
        String today = helper().getCurrentDay();
        String tomorrow = helper().getDay(helper().IncrementDate(helper().getCurrentDateString()));
        // The second argument is expected to set the list order: Remover (0) comes before Cleanser
        // (1) and Night cream (13). Remover's schedule, starting with "1" and a date four days
        // back, must appear in both lists on every day checked, while Toner is scheduled only for
        // tomorrow.
        TestSupport.addProduct("Cleanser", 1, today + " Morning ", EXP);
        TestSupport.addProduct("Remover", 0, "1 " + TestSupport.daysAgo(4) + " Morning Night ", EXP);
        TestSupport.addProduct("Night cream", 13, today + " Night ", EXP);
        TestSupport.addProduct("Toner", 3, tomorrow + " Morning ", EXP);
        MainActivity a = TestSupport.startMain();
        RecyclerView list = a.findViewById(R.id.listview);

        click(a, R.id.day);
        assertEquals(Arrays.asList("Remover", "Cleanser"), rows(list, R.id.name));
        click(a, R.id.night);
        assertEquals(Arrays.asList("Remover", "Night cream"), rows(list, R.id.name));
        // Switches back to the morning list so that tomorrow's check reads the morning routine.
        click(a, R.id.day);
        click(a, R.id.next_day);
        assertEquals(helper().getDateStr(helper().IncrementDate(helper().getCurrentDateString())),
                ((TextView) a.findViewById(R.id.date)).getText().toString());
        assertEquals(Arrays.asList("Remover", "Toner"), rows(list, R.id.name));
    }

    @Test
    public void dayArrowsStopAtTheFirstRecordedDayAndPastTheLast() throws Exception {
        int mask = TestSupport.addProduct("Mask", 9, "", EXP);
        // The only record is two days ago, so Home opens on today with days to step to on both
        // sides.
        TestSupport.db().insertProductForSkinCondition(TestSupport.daysAgo(2), " " + mask, "");
        MainActivity a = TestSupport.startMain();
        View previous = a.findViewById(R.id.previous_day), next = a.findViewById(R.id.next_day),
                edit = a.findViewById(R.id.edit_routine);
        assertEquals(View.VISIBLE, previous.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());

        // One step past today hides the next arrow and the edit-routine button.
        click(a, R.id.next_day);
        assertEquals(View.GONE, next.getVisibility());
        assertEquals(View.GONE, edit.getVisibility());
        assertEquals(View.VISIBLE, previous.getVisibility());

        click(a, R.id.day);
        // Three steps back from tomorrow reach the record two days ago, the first recorded day,
        // where the previous arrow disappears.
        for (int i = 0; i < 3; i++) click(a, R.id.previous_day);
        assertEquals(helper().getDateStr(TestSupport.daysAgo(2)), ((TextView) a.findViewById(R.id.date)).getText().toString());
        assertEquals(View.GONE, previous.getVisibility());
        assertEquals(View.VISIBLE, next.getVisibility());
        assertEquals(View.VISIBLE, edit.getVisibility());
        assertEquals(Arrays.asList("Mask"), rows(a.findViewById(R.id.listview), R.id.name));
    }

    @Test
    public void ratingTodayNeedsAllFourBarsThenStoresTheMeanAndSwapsTheBanner() {
        MainActivity a = TestSupport.startMain();
        TextView banner = a.findViewById(R.id.notification_message);
        // Before any rating, the banner reads job_running, and tapping it opens a popup that its
        // close button dismisses.
        assertEquals(a.getString(R.string.job_running), banner.getText().toString());
        click(a, R.id.notification_layout);
        TestSupport.latestPopup().getContentView().findViewById(R.id.close).performClick();
        assertFalse(TestSupport.latestPopup().isShowing());

        // A 0 on the fourth bar is refused with a toast and nothing is stored, so today's overall
        // stays 0 and the banner is unchanged.
        rate(a, 4, 3, 5, 0);
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.slider_des);
        assertEquals(a.getString(R.string.please_enter_scores), toast.getText().toString());
        assertEquals(0, todaysScores()[4], 0);
        assertEquals(a.getString(R.string.job_running), banner.getText().toString());

        rate(a, 4, 3, 5, 2);
        // The overall score is (4 + 3 + 5 + 2) / 4 = 3.5, stored after the four scores.
        assertTrue(Arrays.equals(new double[]{4, 3, 5, 2, 3.5}, todaysScores()));
        assertFalse(TestSupport.latestPopup().isShowing());
        assertEquals(a.getString(R.string.limited_time_upgrade), banner.getText().toString());
        RadarDataSet radar = (RadarDataSet) ((RadarChart) a.findViewById(R.id.chart)).getData().getDataSets().get(0);
        // The first entry of both the radar and the seven-day line is expected to carry the new
        // value 3.5.
        assertEquals(3.5f, radar.getEntries().get(0).getY(), 0);
        LineDataSet week = (LineDataSet) ((LineChart) a.findViewById(R.id.lineChart_7days)).getData().getDataSets().get(0);
        assertEquals(3.5f, week.getEntries().get(0).getY(), 0);
    }

    @Test
    public void timerCountsDownInMinutesAndSecondsUntilTimeUp() {
        // A stored default of 5 minutes must preselect the picker.
        TestSupport.prefs().edit().putInt("Default Timer Duration", 5).commit();
        // The host's alarm sound: a device with a default alarm.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM)), new ShadowMediaPlayer.MediaInfo(600000, 0));
        // The create listener captures the player the app makes, so the test can check that the
        // alarm starts and stops.
        MediaPlayer[] alarm = new MediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((player, shadow) -> alarm[0] = player);
        MainActivity a = TestSupport.startMain();
        click(a, R.id.timer);
        NumberPicker picker = a.findViewById(R.id.numberPicker);
        assertEquals(5, picker.getValue());
        // The picker tops out at 30 minutes.
        assertEquals(30, picker.getMaxValue());
        click(a, R.id.timer_action);
        PopupWindow popup = TestSupport.latestPopup();
        TextView left = popup.getContentView().findViewById(R.id.remaining_time);
        // Two readings are accepted to allow for a second ticking between the start and this
        // check.
        assertTrue(left.getText().toString().matches("05:00|04:59"));
        ShadowLooper.idleMainLooper(53, TimeUnit.SECONDS);
        // 300 − 53 = 247 seconds is 04:07, and 04:06 allows for the same one-second slack.
        assertTrue(left.getText().toString().matches("04:0[67]"));
        // Five more minutes run well past the end, so the text switches to timeup and the alarm
        // must be playing.
        ShadowLooper.idleMainLooper(5, TimeUnit.MINUTES);
        assertEquals(a.getString(R.string.timeup), left.getText().toString());
        assertTrue(alarm[0].isPlaying());
        // Cancel must close the popup and stop the alarm.
        popup.getContentView().findViewById(R.id.timer_cancel).performClick();
        assertFalse(popup.isShowing());
        assertFalse(alarm[0].isPlaying());
    }

    @Test
    public void runningTimerIsRestoredAfterAStopAndClearedWhenItRanOut() {
        TestSupport.prefs().edit().putBoolean("Show Welcome Flow", true).commit();
        ActivityController<MainActivity> first = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        click(first.get(), R.id.timer);
        NumberPicker picker = first.get().findViewById(R.id.numberPicker);
        // With no stored default, the picker starts at 15.
        assertEquals(15, picker.getValue());
        picker.setValue(2);
        click(first.get(), R.id.timer_action);
        PopupWindow firstPopup = TestSupport.latestPopup();
        // Stopping the activity while the countdown runs must record Timer Running in preferences.
        first.pause().stop();
        assertTrue(TestSupport.prefs().getBoolean("Timer Running", false));

        ActivityController<MainActivity> second = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        // The new activity shows a fresh popup with at most two minutes left, reading 02:00 or
        // 01:xx.
        assertTrue(firstPopup != TestSupport.latestPopup());
        String left = ((TextView) TestSupport.latestPopup().getContentView().findViewById(R.id.remaining_time)).getText().toString();
        assertTrue(left, left.matches("01:[0-5][0-9]|02:00"));
        // Rebuilt while counting down (a rotation): the old view's countdown ends with it.
        second.recreate();
        TestSupport.idle();
        // Two minutes run the countdown out, and the popup built after the recreate must read
        // timeup.
        ShadowLooper.idleMainLooper(2, TimeUnit.MINUTES);
        TextView rebuilt = TestSupport.latestPopup().getContentView().findViewById(R.id.remaining_time);
        assertEquals(second.get().getString(R.string.timeup), rebuilt.getText().toString());
        second.pause().stop();

        // Running is still true but the end time is a second past, modelling a timer that expired
        // while Home was gone.
        TestSupport.prefs().edit().putBoolean("Timer Running", true)
                .putLong("Timer End Time", System.currentTimeMillis() - 1000).commit();
        PopupWindow before = TestSupport.latestPopup();
        ActivityController<MainActivity> third = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        // No popup is shown for the expired timer, the timer button stays visible, and after the
        // stop the Running flag is cleared.
        assertTrue(before == TestSupport.latestPopup());
        assertEquals(View.VISIBLE, third.get().findViewById(R.id.timer).getVisibility());
        third.pause().stop();
        assertFalse(TestSupport.prefs().getBoolean("Timer Running", true));
    }

    @Test
    public void timerCancelledAfterAStopAndStartLetsTheCpuSleep() {
        TestSupport.prefs().edit().putBoolean("Show Welcome Flow", true).commit();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TestSupport.idle();
        click(main.get(), R.id.timer);
        click(main.get(), R.id.timer_action);
        // Cancelling a timer that survived a full stop and restart must leave no wake lock held.
        main.pause().stop().start().resume();
        TestSupport.idle();
        TestSupport.latestPopup().getContentView().findViewById(R.id.timer_cancel).performClick();
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
    }
}
