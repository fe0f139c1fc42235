/*
 * Runs the home screen. It shows the routine items for a chosen date and for morning or night, a
 * strip of recently used items, today's skin-condition radar chart, and 7- and 14-day line charts
 * of the overall score. It also shows a reminder banner and a countdown timer. onCreateView binds
 * the views and listeners and then does the first load; onResume reloads the list, charts and
 * banner. curr_date moves with the arrow buttons, while curr_init_date stays on the day the view
 * was built, and the scores refer to that day. The timer's running flag and end time pass through
 * the default SharedPreferences between onStop and onStart, so a rebuilt screen can pick the
 * countdown back up.
 */
package com.sylalix.skincare;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.data.Entry;
import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HomeFragment extends Fragment {

    /**
     * Root of the inflated layout. It is the anchor every popup is shown at, and the view searched
     * for the timer button that popups post their showAtLocation calls through.
     */
    private View mView;

    private Activity mActivity;
    private Window window;
    /**
     * Tracks which icon, day or night, is currently in front after the swap animations.
     * user_selection is the period the user asked for. refreshList compares the two and swaps only
     * when they differ.
     */
    private String curr_time = "Morning";
    private String curr_day_of_week = "Monday";
    /**
     * curr_date is the day the list shows and moves with the arrows. curr_init_date is fixed at
     * the date the view was built, and it decides which skin-condition record the scores come
     * from.
     */
    private String curr_date = "";
    private String curr_init_date = "";
    private String user_selection = "";
    private ImageView day, night;
    private Button previous_day, next_day;
    private TextView date;
    private Button edit_routine;
    private RecyclerView recyclerview_routine;
    private RecyclerView recyclerview_lastuse;
    private int animation_duration = 300;
    /**
     * retrieve_scores fills these from today's skin-condition row; the save button in the rating
     * popup overwrites them. SetReminder treats overall_score of 0 as "nothing recorded today".
     */
    private String NO_RECORD = "   ";
    private int blemish_score = 0;
    private int clarity_score = 0;
    private int texture_score = 0;
    private int sensitivity_score = 0;
    private double overall_score = 0;
    private RadarChart chart;
    private LineChart chart_7days;
    private LineChart chart_14days;

    private ConstraintLayout notification_layout;
    private Button timer,timer_action,close_timer,timer_cancel;
    private PopupWindow timerPopup;
    private TextView remaining_time;
    private ConstraintLayout timer_layout;
    private LinearLayout free_trial;
    private HelperFunctions helperFunctions;
    /**
     * Remaining countdown time in milliseconds. 15*60000 gives 900,000 ms, which is 15 minutes.
     * onCreateView replaces it from the stored default, startTimer from the picker, each tick with
     * the time left, and onStart with the end time minus now.
     */
    private long timeLeftInMilliSeconds = 15*60000;
    /**
     * Stored under "Timer Running" in onStop, and read back in onCreateView and onStart.
     */
    private boolean timerRunning;
    private NumberPicker numberPicker;
    /**
     * Wall-clock time in milliseconds at which the countdown ends. onStop saves it so onStart can
     * work out the time left after the screen was away.
     */
    private long timer_end_time;
    /**
     * Player for the alarm sound. MediaPlayer.create returns null when it cannot prepare the
     * sound, so every use first checks for null.
     */
    private MediaPlayer mp;
    private CountDownTimer countDownTimer;
    private PowerManager.WakeLock wakeLock;
    private TextView no_lastuse_message;

    /**
     * Binds the views, reads the timer default and restored selection, and wires every button. It
     * then loads the routine list, the scores, the charts and the reminder banner, and may show
     * the no-routine prompt.
     */
    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_home, container, false);
        mView = root;
        mActivity = getActivity();
        window = getActivity().getWindow();
        helperFunctions = new HelperFunctions(mActivity.getApplicationContext());
        // The database helper is initialized before GetInstance is called. Every later
        // ClientDatabaseHelper.GetInstance() call in this class depends on it.
        ClientDatabaseHelper.Initialize(mActivity);
        ClientDatabaseHelper clientDatabaseHelper = ClientDatabaseHelper.GetInstance();
        SQLiteDatabase clientDatabase = clientDatabaseHelper.getReadableDatabase();



        // One partial wake lock is made per view. startTimer acquires it, and stopTimer, onFinish,
        // onStart and onDestroyView release it.
        PowerManager powerManager = (PowerManager) mActivity.getSystemService(Context.POWER_SERVICE);
         wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                        "MyApp::MyWakelockTag");

        notification_layout = root.findViewById(R.id.notification_layout);

        Button calendar = root.findViewById(R.id.calendar);
        calendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(mActivity,CalendarActivity.class);
                startActivity(intent);
            }
        });

        timer = root.findViewById(R.id.timer);
        timer_layout = root.findViewById(R.id.timer_layout);
        timer_action = root.findViewById(R.id.timer_action);
        close_timer = root.findViewById(R.id.close_timer);
        numberPicker = root.findViewById(R.id.numberPicker);

        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(mActivity);

        // The preference is stored in minutes, so a stored 20 becomes 1,200,000 ms here. Missing
        // values fall back to 15 minutes.
        timeLeftInMilliSeconds = settings.getInt("Default Timer Duration",15)*60000;

        // Falls back from the alarm sound to the notification sound and then to the ringtone,
        // taking the first one the device has set.
        Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        if (notification == null) {
            notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            if (notification == null) {
                notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE);
            }
        }
        mp = MediaPlayer.create(mActivity, notification);


        timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               setTimerLayout();
            }
        });

        // The record is filled before any date lookups below. A parse or IO failure is only
        // logged, and the screen still loads.
        try {
            helperFunctions.fillRecord();
        } catch (ParseException | IOException e) {
            e.printStackTrace();
        }
        no_lastuse_message = root.findViewById(R.id.no_lastuse_message);
        recyclerview_routine = (RecyclerView) root.findViewById(R.id.listview);
        recyclerview_lastuse =(RecyclerView) root.findViewById(R.id.listview_lastuse);

        // The period and weekday are taken from the clock first. A restored state bundle then
        // overrides the period.
        user_selection = helperFunctions.getCurrentTime();
        curr_day_of_week = helperFunctions.getCurrentDay();

        // Both keys match the ones onSaveInstanceState writes. Restoring curr_time as well lets
        // the check below put the night icon in front again.
        if(savedInstanceState != null){
            user_selection = savedInstanceState.getString("user_selection", helperFunctions.getCurrentTime());
            curr_time = savedInstanceState.getString("curr_selection", "Morning");
        }

        day = (ImageView) root.findViewById(R.id.day);
        night = (ImageView) root.findViewById(R.id.night);
        // A fresh layout has the day icon in front, so a restored night selection swaps the icons
        // to match curr_time.
        if(curr_time.equals("Night")){
            swapLocation(day,night);
        }
        previous_day = (Button) root.findViewById(R.id.previous_day);
        next_day=(Button) root.findViewById(R.id.next_day);
        date=(TextView) root.findViewById(R.id.date);
        chart = (RadarChart) root.findViewById(R.id.chart);
        chart_7days = root.findViewById(R.id.lineChart_7days);
        chart_14days = root.findViewById(R.id.lineChart_14days);

        // Both dates start as today. Only curr_date changes afterward, through the arrow buttons.
        curr_date = helperFunctions.getCurrentDateString();
        curr_init_date = helperFunctions.getCurrentDateString();

        try {
            date.setText(helperFunctions.getDateStr(helperFunctions.getCurrentDateString()));
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Each icon sets the requested period and lets refreshList reload the items and run the
        // swap animation when needed.
        day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user_selection = "Morning";
                try {
                    refreshList(day,night);
                } catch (ParseException | IOException parseException) {
                    parseException.printStackTrace();
                }
            }
        });

        night.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                user_selection = "Night";
                try {
                    refreshList(day,night);
                } catch (ParseException | IOException parseException) {
                    parseException.printStackTrace();
                }
            }
        });

        // Steps curr_date back one day before relabeling and reloading. refreshList then hides
        // this arrow once no earlier day has a record, so the user cannot step past the first
        // recorded day.
        previous_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    curr_date = helperFunctions.DecrementDate(curr_date);
                    date.setText(helperFunctions.getDateStr(curr_date));
                    refreshList(day,night);
                } catch (ParseException | IOException parseException) {
                    parseException.printStackTrace();
                }
            }
        });

        next_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    curr_date = helperFunctions.IncrementDate(curr_date);
                    date.setText(helperFunctions.getDateStr(curr_date));
                    refreshList(day,night);
                } catch (ParseException | IOException parseException) {
                    parseException.printStackTrace();
                }
            }
        });

        Button topbar = root.findViewById(R.id.button_more);
        TextView more = root.findViewById(R.id.more);
        // One listener is shared by the top-bar button and the "more" text, and both switch
        // MainActivity to analytics.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity)getActivity()).switchToAnalytics();
            }
        };
        topbar.setOnClickListener(listener);
        more.setOnClickListener(listener);

        Button edit_condition = root.findViewById(R.id.edit);
        edit_condition.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!curr_init_date.equals(helperFunctions.getCurrentDateString())){
                    // the screen still shows an earlier day, reload it for today
                    ((MainActivity)getActivity()).refreshHome();
                }else{
                    // The rating popup pre-fills with the scores retrieve_scores loaded for
                    // curr_init_date, and that date is today only in this branch.
                    RecordSkinCondition();
                }
            }
        });

        edit_routine = root.findViewById(R.id.edit_routine);
        edit_routine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pro users edit the history of the shown date. For other users, the first tap
                // shows upgradePopup, which sets "show edit record message". Every later tap goes
                // straight to UpgradeActivity at position 1.
                if(helperFunctions.isPro(mActivity)){
                    Intent intent = new Intent(mActivity, EditHistoryActivity.class);
                    intent.putExtra("Date",curr_date);
                    mActivity.startActivity(intent);
                }else{
                    SharedPreferences settings = PreferenceManager
                            .getDefaultSharedPreferences(mActivity);


                    Boolean show_edit_msg =  settings.getBoolean("show edit record message", false); // getting Boolean
                    if(show_edit_msg){
                        Intent intent = new Intent(mActivity, UpgradeActivity.class);
                        intent.putExtra("position",1);
                        mActivity.startActivity(intent);

                    }else{
                        upgradePopup(v);
                    }

                }

            }
        });


        // Initial load: the item list for the current period and date, then today's scores and
        // radar chart.
        try {
            refreshList(day,night);
            retrieve_scores();
        } catch (ParseException | IOException e) {
            e.printStackTrace();
        }

        DrawLineChart();
        SetReminder();
        // The no-routine prompt appears only when its flag is set, the product table is empty, and
        // no timer was running when the view was last stopped. timerRunning is read here from
        // preferences, before onStart reads it again.
        Cursor cursor = ClientDatabaseHelper.GetInstance().getProductCursor();
        timerRunning = settings.getBoolean("Timer Running",false); // getting Boolean
        Boolean no_routine_reminder = settings.getBoolean("No Routine Reminder",false); // getting Boolean
        if(no_routine_reminder && cursor.getCount() == 0 && !timerRunning){
            NoRoutinePopup();
        }
        cursor.close();

        //message and button allow end users to edit lastuse records
        Button edit_lastuse = root.findViewById(R.id.edit_lastuse);
        edit_lastuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(helperFunctions.isPro(mActivity)){
                    Intent intent=new Intent(getContext(),LastUseActivity.class);
                    startActivity(intent);
                }else{
                    // Non-pro users go to the upgrade screen at position 2, with a slide-up entry
                    // animation.
                    Intent intent = new Intent(getContext(), UpgradeActivity.class);
                    intent.putExtra("position",2);
                    mActivity.startActivity(intent);
                    mActivity.overridePendingTransition( R.anim.slide_up,R.anim.stay );
                }

            }
        });

        return root;
    }

    /**
     * Builds the routine list for curr_date and user_selection. It uses the ids stored in the
     * record for that date when there are any, and otherwise the routine's ids for the period and
     * date. It sorts the items by type order, sets the arrow and edit-button visibility, and
     * rebuilds the last-use strip, which does not depend on the date.
     */
    public void refreshList(ImageView day, ImageView night) throws ParseException, IOException {
        ArrayList<MyItem> toDoItems = new ArrayList<>();
        String record = "";
        if(user_selection.equals("Morning")){
            record = helperFunctions.getDayIdsFromRecord(curr_date);
            // NO_RECORD means the date has no stored morning ids, so the items come from the
            // routine for the period and date.
            if(record.equals(NO_RECORD)){
                Log.e("record", record);
                String curr_day = helperFunctions.getDay(curr_date);
                toDoItems = helperFunctions.getItemsFromIds(helperFunctions.getIdsFromRoutines(user_selection,curr_date));
            }else{
                toDoItems = helperFunctions.getItemsFromIds(helperFunctions.getDayIdsFromRecord(curr_date));
            }
        }

        if(user_selection.equals("Night")){
            record = helperFunctions.getNightIdsFromRecord(curr_date);

            // The same fallback applies for night. When ids are stored, this branch reuses the
            // fetched string instead of looking it up again.
            if(record.equals(NO_RECORD)){
                Log.e("record", record);
                String curr_day = helperFunctions.getDay(curr_date);
                toDoItems = helperFunctions.getItemsFromIds(helperFunctions.getIdsFromRoutines(user_selection,curr_date));
            }else{
                toDoItems = helperFunctions.getItemsFromIds(record);
            }
        }

        // Swaps only when the requested period differs from the icon in front. If curr_time is
        // Morning and the user taps night, the icons swap and curr_time becomes Night; tapping
        // night again changes nothing.
        if(!user_selection.equals(curr_time)){
            swapLocation(day,night);
            curr_time = user_selection;
            Log.e("curr_selection", curr_time);
        }


        // Ascending by getOrder of each item's type. An item whose type order is 1 comes before
        // one whose order is 3.
        Collections.sort(toDoItems, new Comparator<MyItem>() {
            @Override
            public int compare(MyItem o1, MyItem o2) {
                return helperFunctions.getOrder(o1.mType)-helperFunctions.getOrder(o2.mType);
            }
        });

        // A new adapter and layout manager are set on every call, so each refresh replaces the
        // whole list.
        RoutineListAdapter adapter = new RoutineListAdapter(mActivity, toDoItems);
        // Attach the adapter to the recyclerview to populate items
        recyclerview_routine.setAdapter(adapter);
        // Set layout manager to position the items
        recyclerview_routine.setLayoutManager(new LinearLayoutManager(mActivity));

        // The previous-day arrow shows only when an earlier day has a record.
        if(!helperFunctions.IfPreviousDayHasRecord(curr_date)){
            previous_day.setVisibility(View.GONE);
        }else{
            previous_day.setVisibility(View.VISIBLE);
        }

        // The next-day arrow and the edit button show only while curr_date itself is in the
        // record.
        if(helperFunctions.IfDateInRecord(curr_date)){
            edit_routine.setVisibility(View.VISIBLE);
            next_day.setVisibility(View.VISIBLE);
        }else{
            edit_routine.setVisibility(View.GONE);
            next_day.setVisibility(View.GONE);
        }

        //last use
        String Ids = helperFunctions.getLastUseItems(mActivity);
        ArrayList<MyItem> Items = helperFunctions.getItemsFromIds(Ids);

        if(Items.size() != 0){


            recyclerview_lastuse.setVisibility(View.VISIBLE);
            no_lastuse_message.setVisibility(View.GONE);
            // Sorted in descending order of last-use days. An item last used 5 days ago is placed
            // before one used 2 days ago.
            Collections.sort(Items, new Comparator<MyItem>() {
                @Override
                public int compare(MyItem o1, MyItem o2) {
                    int lastUseDays_1 = helperFunctions.getLastUseDays(String.valueOf(o1.mID));
                    int lastUseDays_2 = helperFunctions.getLastUseDays(String.valueOf(o2.mID));
                    return (lastUseDays_2 - lastUseDays_1);
                }
            });

            LastUseListAdapter adapter_2 = new LastUseListAdapter(mActivity, Items);
            // Attach the adapter to the recyclerview to populate items
            recyclerview_lastuse.setAdapter(adapter_2);
            // Set layout manager to position the items
            recyclerview_lastuse.setLayoutManager(new LinearLayoutManager(mActivity, LinearLayoutManager.HORIZONTAL, false));
        }else{
            no_lastuse_message.setVisibility(View.VISIBLE);
            recyclerview_lastuse.setVisibility(View.GONE);
        }

    }

    /**
     * Saves the icon in front and the requested period under the keys onCreateView reads back.
     */
    public void onSaveInstanceState(Bundle SavedInstanceState){
        super.onSaveInstanceState(SavedInstanceState);
        SavedInstanceState.putString("curr_selection", curr_time);
        SavedInstanceState.putString("user_selection", user_selection);
    }

    /**
     * Runs after layout, through post, so getLocationOnScreen returns laid-out positions that
     * include any earlier translation. If day is left of night, day moves right by the gap and
     * shrinks to 0.8 while night moves left and grows to 1.2. Otherwise both return to translation
     * 0 and scale 1. Example: x1=100 and x2=300 give a distance of 200, so day goes to +200 and
     * night to -200. The next call sees x1=300 and x2=100, takes the else branch, and puts both
     * icons back.
     */
    public void swapLocation(ImageView day, ImageView night){
        night.post(new Runnable() {
            @Override
            public void run() {
                int[] location1 = new int[2];
                day.getLocationOnScreen(location1);
                int x1 = location1[0];

                int[] location2 = new int[2];
                night.getLocationOnScreen(location2);
                int x2 = location2[0];

                int distance = Math.abs(x1 - x2);
                Log.e("x1",String.valueOf(x1));
                Log.e("x2",String.valueOf(x2));
                Log.e("distance",String.valueOf(distance));

                if(x1 < x2){
                    ObjectAnimator moveDay = ObjectAnimator.ofFloat(day, "translationX", distance);
                    moveDay.setDuration(animation_duration);
                    moveDay.start();

                    ObjectAnimator moveDay_scaleX = ObjectAnimator.ofFloat(day,"scaleX", 0.8f);
                    ObjectAnimator moveDay_scaleY = ObjectAnimator.ofFloat(day,"scaleY", 0.8f);
                    AnimatorSet animatorSet_day = new AnimatorSet();
                    animatorSet_day.setDuration(animation_duration).setInterpolator(new AccelerateDecelerateInterpolator());
                    animatorSet_day.playTogether(moveDay_scaleX,moveDay_scaleY);
                    animatorSet_day.start();

                    ObjectAnimator moveNight = ObjectAnimator.ofFloat(night, "translationX", -1*distance);
                    moveNight.setDuration(animation_duration);
                    moveNight.start();

                    ObjectAnimator moveNight_scaleX = ObjectAnimator.ofFloat(night,"scaleX", 1.2f);
                    ObjectAnimator moveNight_scaleY = ObjectAnimator.ofFloat(night,"scaleY", 1.2f);
                    AnimatorSet animatorSet_night = new AnimatorSet();
                    animatorSet_night.setDuration(animation_duration).setInterpolator(new AccelerateDecelerateInterpolator());
                    animatorSet_night.playTogether(moveNight_scaleX, moveNight_scaleY);
                    animatorSet_night.start();

                }else{
                    ObjectAnimator moveDay = ObjectAnimator.ofFloat(day, "translationX", 0);
                    moveDay.setDuration(animation_duration);
                    moveDay.start();

                    ObjectAnimator moveNight = ObjectAnimator.ofFloat(night,"translationX", 0);
                    moveNight.setDuration(animation_duration);
                    moveNight.start();

                    ObjectAnimator moveNight_scaleX = ObjectAnimator.ofFloat(night,"scaleX", 1f);
                    ObjectAnimator moveNight_scaleY = ObjectAnimator.ofFloat(night,"scaleY", 1f);
                    AnimatorSet animatorSet_night = new AnimatorSet();
                    animatorSet_night.setDuration(animation_duration).setInterpolator(new AccelerateDecelerateInterpolator());
                    animatorSet_night.playTogether(moveNight_scaleX,moveNight_scaleY);
                    animatorSet_night.start();

                    ObjectAnimator moveDay_scaleX = ObjectAnimator.ofFloat(day,"scaleX", 1f);
                    ObjectAnimator moveDay_scaleY = ObjectAnimator.ofFloat(day,"scaleY", 1f);
                    AnimatorSet animatorSet_day = new AnimatorSet();
                    animatorSet_day.setDuration(animation_duration).setInterpolator(new AccelerateDecelerateInterpolator());
                    animatorSet_day.playTogether(moveDay_scaleX,moveDay_scaleY);
                    animatorSet_day.start();

                }
            }
        });
    }

    /**
     * Loads today's scores from the skin-condition row for curr_init_date and redraws the radar
     * chart. An id of 0 means no row, and then the fields keep their current values. Columns 4 to
     * 7 hold the four scores, which are truncated to int, and column 8 holds the overall score,
     * kept as a double.
     */
    public void retrieve_scores(){

        int skin_condition_id = 0;
        try {
            skin_condition_id = helperFunctions.getIdFromRecord(curr_init_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        if(skin_condition_id != 0){
            Cursor skinCursor = ClientDatabaseHelper.GetInstance().getSkinConditionCursorById(skin_condition_id);
            if (skinCursor != null && skinCursor.moveToFirst()) {
                blemish_score = (int) skinCursor.getDouble(4);
                clarity_score = (int) skinCursor.getDouble(5);
                sensitivity_score = (int) skinCursor.getDouble(6);
                texture_score = (int) skinCursor.getDouble(7);
                overall_score = skinCursor.getDouble(8);

                helperFunctions.drawRadarChart(mActivity, chart, overall_score, blemish_score, clarity_score, sensitivity_score, texture_score, false);
            }
            skinCursor.close();
        }


    }

    /**
     * Walks the skin-condition cursor backward from the last row. The last row gets x=6 (or 13),
     * and each earlier row gets one less. A row whose column 4 is 0 gets a label but no point.
     * Slots without a row get empty labels. Labels are column 1 with its first five characters
     * dropped. With three rows, the 7-day points sit at x 6, 5 and 4, and the labels are built
     * newest first with four blanks at the end.
     */
    private void DrawLineChart() {
        ArrayList<Entry> xyValues_7days = new ArrayList<Entry>();
        ArrayList<String> xVals_7days = new ArrayList<String>();
        ArrayList<String> dates_7days = new ArrayList<String>();

        ArrayList<Entry> xyValues_14days = new ArrayList<Entry>();
        ArrayList<String> xVals_14days = new ArrayList<String>();
        ArrayList<String> dates_14days = new ArrayList<String>();

        Cursor skinCursor = ClientDatabaseHelper.GetInstance().getSkinConditionCursor();

        if(skinCursor.moveToLast()){
            if(skinCursor.getDouble(4) != 0){
                xyValues_7days.add(new Entry(6, (float)skinCursor.getDouble(8)));
            }
            xVals_7days.add(skinCursor.getString(1).substring(5));
            dates_7days.add(skinCursor.getString(1));
        }

        // Fills the remaining six slots of the week. When moveToPrevious fails, a slot gets blank
        // label and date entries, so the label count stays aligned with the x positions.
        for(int i = 1; i <7; i++){
            if(skinCursor.moveToPrevious()){
                if(skinCursor.getDouble(4) != 0){
                    xyValues_7days.add(new Entry(6-i, (float)skinCursor.getDouble(8)));
                }
                xVals_7days.add(skinCursor.getString(1).substring(5));
                dates_7days.add(skinCursor.getString(1));
            }else{
                xVals_7days.add("");
                dates_7days.add("");
            }
        }

        // Moves back to the last row and repeats the walk for the 14-day chart, with x running
        // from 13 down.
        if(skinCursor.moveToLast()){
            if(skinCursor.getDouble(4) != 0){
                xyValues_14days.add(new Entry(13, (float)skinCursor.getDouble(8)));
            }
            xVals_14days.add(skinCursor.getString(1).substring(5));
            dates_14days.add(skinCursor.getString(1));
        }

        for(int i = 1; i <14; i++){
            if(skinCursor.moveToPrevious()){
                if(skinCursor.getDouble(4) != 0){
                    xyValues_14days.add(new Entry(13-i, (float)skinCursor.getDouble(8)));
                }
                xVals_14days.add(skinCursor.getString(1).substring(5));
                dates_14days.add(skinCursor.getString(1));
            }else{
                xVals_14days.add("");
                dates_14days.add("");
            }
        }
        skinCursor.close();


        // The points and labels were built newest first. Reversing them puts x in ascending order,
        // oldest on the left, and keeps each label at its point's index.
        ArrayList<Entry> revxyValues_7days = helperFunctions.reverse(xyValues_7days);
        Collections.reverse(xVals_7days);
        Collections.reverse(dates_7days);

        ArrayList<Entry> revxyValues_14days = helperFunctions.reverse(xyValues_14days);
        Collections.reverse(xVals_14days);
        Collections.reverse(dates_14days);

        helperFunctions.drawLineChart(chart_7days,getString(R.string.overall), revxyValues_7days, xVals_7days, dates_7days, getResources().getColor(R.color.colorPrimary), ContextCompat.getDrawable(mActivity,R.drawable.gradient5),7,true);
        helperFunctions.drawLineChart(chart_14days,getString(R.string.overall), revxyValues_14days, xVals_14days, dates_14days, getResources().getColor(R.color.colorPrimary), ContextCompat.getDrawable(mActivity,R.drawable.gradient5),14,true);

    }

    /**
     * Shows a full-screen focusable popup with four rating bars, pre-filled from the cached
     * scores. Saving requires all four ratings to be non-zero. It then writes the scores and the
     * note to today's record, recomputes the overall score, redraws the charts and banner, and may
     * show the loyal-discount offer once.
     */
    public void RecordSkinCondition(){

        LayoutInflater inflater =
                (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate the custom popup layout
        final View inflatedView = inflater.inflate(R.layout.skincondition_popup, null,false);
        final PopupWindow recordPopup = new PopupWindow(inflatedView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,true);
        final View container = mView.findViewById(R.id.timer);
        // Showing is posted through the timer button so it runs after the fragment's view is
        // attached and has a window token.
        container.post(new Runnable() {
            @Override
            public void run() {
                recordPopup.showAtLocation(mView, Gravity.CENTER,0,0);
            }
        });

        Button close = (Button) inflatedView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recordPopup.dismiss();
            }
        });

        final SimpleRatingBar ratingBar_blemish = (SimpleRatingBar) inflatedView.findViewById(R.id.ratingBar_blemish);
        final SimpleRatingBar ratingBar_clarity = (SimpleRatingBar) inflatedView.findViewById(R.id.ratingBar_clarity);
        final SimpleRatingBar ratingBar_sensitivity = (SimpleRatingBar) inflatedView.findViewById(R.id.ratingBar_sensitivity);
        final SimpleRatingBar ratingBar_texture = (SimpleRatingBar) inflatedView.findViewById(R.id.ratingBar_texture);
        final TextView message_blemish = (TextView) inflatedView.findViewById(R.id.message_blemish);
        final TextView message_clarity = (TextView) inflatedView.findViewById(R.id.message_clarity);
        final TextView message_sensitivity = (TextView) inflatedView.findViewById(R.id.message_sensitivity);
        final TextView message_texture = (TextView) inflatedView.findViewById(R.id.message_texture);

        // Each bar animates its "rating" property from 0 up to the cached score over 400 ms.
        ObjectAnimator animation_blemish = ObjectAnimator.ofFloat(ratingBar_blemish, "rating", 0f, (float)blemish_score);
        animation_blemish.setDuration(400);
        animation_blemish.start();

        ObjectAnimator animation_clarity = ObjectAnimator.ofFloat(ratingBar_clarity, "rating", 0f, (float)clarity_score);
        animation_clarity.setDuration(400);
        animation_clarity.start();

        ObjectAnimator animation_sensitivity = ObjectAnimator.ofFloat(ratingBar_sensitivity, "rating", 0f, (float)sensitivity_score);
        animation_sensitivity.setDuration(400);
        animation_sensitivity.start();

        ObjectAnimator animation_texture = ObjectAnimator.ofFloat(ratingBar_texture, "rating", 0f, (float)texture_score);
        animation_texture.setDuration(400);
        animation_texture.start();

        // Messages and listeners are set only after the 400 ms animation ends, so the animated
        // rating steps do not rewrite the messages one by one.
        inflatedView.postDelayed(new Runnable() {
            @Override
            public void run() {
                setMessage(message_blemish, blemish_score);
                setMessage(message_clarity, clarity_score);
                setMessage(message_sensitivity, sensitivity_score);
                setMessage(message_texture, texture_score);

                ratingBar_blemish.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                        setMessage(message_blemish, (int)rating);
                    }
                });

                ratingBar_clarity.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                        setMessage(message_clarity, (int)rating);
                    }
                });

                ratingBar_sensitivity.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                        setMessage(message_sensitivity, (int)rating);
                    }
                });

                ratingBar_texture.setOnRatingBarChangeListener(new SimpleRatingBar.OnRatingBarChangeListener() {
                    @Override
                    public void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser) {
                        setMessage(message_texture, (int)rating);
                    }
                });

            }
        }, 400);

        Button save = (Button) inflatedView.findViewById(R.id.save);
        EditText note = (EditText) inflatedView.findViewById(R.id.note);
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ratings are truncated to int, so a bar showing 3.5 saves 3. A 0 on any bar
                // blocks the save with a toast.
                final int score_blemish = (int)ratingBar_blemish.getRating();
                final int score_clarity = (int)ratingBar_clarity.getRating();
                final int score_sensitivity = (int)ratingBar_sensitivity.getRating();
                final int score_texture = (int)ratingBar_texture.getRating();
                if(score_blemish != 0 && score_clarity !=0 && score_sensitivity !=0 && score_texture !=0){
                    try {
                        // The record is filled again before today's id is looked up. A failure is
                        // only logged, and the update still goes ahead.
                        helperFunctions.fillRecord();
                    } catch (ParseException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    try {
                        String curr_date = helperFunctions.getCurrentDateString();
                        int skin_condition_id = helperFunctions.getIdFromRecord(curr_date);

                        ClientDatabaseHelper.GetInstance().UpdateScoreForSkinCondition(skin_condition_id,score_blemish, score_clarity, score_sensitivity, score_texture,note.getText().toString());

                        blemish_score = score_blemish;
                        clarity_score = score_clarity;
                        sensitivity_score = score_sensitivity;
                        texture_score = score_texture;
                        // The overall score is the mean of the four ratings: (4+3+5+2)/4.0 gives
                        // 3.5.
                        overall_score = (score_blemish+score_clarity+score_sensitivity+score_texture)/(double)4;

                        helperFunctions.drawRadarChart(mActivity, chart, overall_score, blemish_score, clarity_score, sensitivity_score, texture_score, false);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                    // SetReminder calls retrieve_scores again, which reloads these values from the
                    // row just written. DrawLineChart then picks up today's new point.
                    SetReminder();
                    DrawLineChart();

                    if(!curr_init_date.equals(helperFunctions.getCurrentDateString())){
                        // the screen still shows an earlier day, reload it for today
                        ((MainActivity)getActivity()).refreshHome();
                    }

                    recordPopup.dismiss();

                    SharedPreferences settings = PreferenceManager
                            .getDefaultSharedPreferences(mActivity);

                    // The offer is considered only until it has been shown once, because
                    // LoyalDiscountPopup sets this flag as soon as it builds the popup.
                    Boolean show_discount =  settings.getBoolean("Loyal Discount Showed", false); // getting Boolean
                    if(!show_discount){
                        if(helperFunctions.loyalDiscount(mActivity)){
                            LoyalDiscountPopup(mActivity.findViewById(android.R.id.content).getRootView(),mActivity);
                        }

                    }


                }else{
                    helperFunctions.showToast(mActivity,getString(R.string.please_enter_scores));
                }

            }
        });

    }


    /**
     * Builds the countdown popup and stores it in timerPopup. It binds remaining_time and
     * timer_cancel to this popup's views, which the ticks and onFinish write to. The popup is not
     * focusable, and the status bar is shaded while it shows.
     */
    public void CountDownPopup(){
        LayoutInflater inflater =
                (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate the custom popup layout
        final View inflatedView = inflater.inflate(R.layout.timer_popup, null,false);
        timerPopup = new PopupWindow(inflatedView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,false);
        remaining_time = (TextView) inflatedView.findViewById(R.id.remaining_time) ;
        timer_cancel = (Button) inflatedView.findViewById(R.id.timer_cancel);
        final View container = mView.findViewById(R.id.timer);
        container.post(new Runnable() {
            @Override
            public void run() {
                timerPopup.showAtLocation(mView, Gravity.CENTER,0,0);
                window.setStatusBarColor(ContextCompat.getColor(mActivity,R.color.shadow));
            }
        });

        // Cancel silences a playing alarm, stops the countdown, releases the wake lock through
        // stopTimer, and restores the status bar color.
        timer_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mp != null && mp.isPlaying()){
                    mp.pause();
                }
                stopTimer();
                timerPopup.dismiss();
                window.setStatusBarColor(ContextCompat.getColor(getActivity(),R.color.home_topbar));
            }
        });
    }

    /**
     * Reloads today's scores and then picks one of three banner states. An overall score of 0
     * gives a bell prompt to record today's condition. Otherwise a non-pro user gets an upgrade
     * banner. A pro user with a recorded score gets no banner. The click listener is replaced on
     * each call.
     */
    public void SetReminder(){
        TextView notification_message = notification_layout.findViewById(R.id.notification_message);
        ImageView notification_icon = notification_layout.findViewById(R.id.notification_icon);
        retrieve_scores();

        if(overall_score == 0){
            notification_icon.setImageResource(R.drawable.bell);
            notification_message.setText(R.string.job_running);
            notification_layout.setVisibility(View.VISIBLE);
            notification_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!curr_init_date.equals(helperFunctions.getCurrentDateString())){
                        // the screen still shows an earlier day, reload it for today
                        ((MainActivity)getActivity()).refreshHome();
                    }else{
                        RecordSkinCondition();
                    }
                }
            });
        }else if(!helperFunctions.isPro(mActivity)){
            notification_icon.setImageResource(R.drawable.megaphone2);
            notification_message.setText(R.string.limited_time_upgrade);
            notification_layout.setVisibility(View.VISIBLE);
            notification_layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent=new Intent(getContext(),UpgradeActivity.class);
                    startActivity(intent);
                    mActivity.overridePendingTransition( R.anim.slide_up,R.anim.stay );
                }
            });
        }else{
            notification_layout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the timer button with the inline timer controls and resets the picker. When
     * timerRunning is already true, as after onStart restores it, it resumes with the time left
     * rather than the picker value.
     */
    public void setTimerLayout(){
        timer.setVisibility(View.GONE);
        timer_layout.setVisibility(View.VISIBLE);

        setNumberPicker();

        if(timerRunning){
            startTimer(true);
        }

        timer_action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startTimer(false);
            }
        });

        // Closing hides the controls, stops a running countdown and pauses a playing alarm.
        close_timer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                timer_layout.setVisibility(View.GONE);
                timer.setVisibility(View.VISIBLE);
                if(timerRunning){
                    stopTimer();
                }

                if(mp != null && mp.isPlaying()){
                    mp.pause();
                }
            }
        });
    }

    /**
     * The picker offers 1 to 30 minutes and starts at the stored default, or 15 when none is
     * stored.
     */
    public void setNumberPicker(){
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(mActivity);


        int defaultTimerDuration = settings.getInt("Default Timer Duration", 15);
        // giving number picker min and max value numbers
        numberPicker.setMaxValue(30);
        numberPicker.setMinValue(1);
        // set current value to number picker view
        numberPicker.setValue(defaultTimerDuration);
    }


    /**
     * With continue_run false, the countdown starts fresh from the picker: a value of 20 gives
     * 1,200,000 ms and opens a new popup. With continue_run true, it resumes from
     * timeLeftInMilliSeconds. It cancels any earlier CountDownTimer and reuses the popup only
     * while it is showing. In both cases the end time is set from now, so onStop can save it.
     */
    public void startTimer(boolean continue_run) {
        // The partial wake lock keeps the CPU running so ticks and the alarm still fire with the
        // screen off. It is counted, so a resumed countdown that still holds it does not take it
        // again. Every path that ends the countdown releases it.
        if(!wakeLock.isHeld()){
            wakeLock.acquire();
        }
        if(!continue_run){
            timeLeftInMilliSeconds = numberPicker.getValue()*60000;
            CountDownPopup();
        }else{
            if(countDownTimer != null){
                countDownTimer.cancel();
            }
            if(timerPopup == null){
                CountDownPopup();
            }else if(!timerPopup.isShowing()){
                CountDownPopup();
            }


        }

        timer_end_time = System.currentTimeMillis() + timeLeftInMilliSeconds;

        // Ticks once a second. Each tick stores the time left and redraws it. Finishing plays the
        // alarm, changes the popup text to time-up and OK, releases the wake lock and clears
        // timerRunning.
        countDownTimer = new CountDownTimer(timeLeftInMilliSeconds, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                timeLeftInMilliSeconds = millisUntilFinished;
                updateTimer();
            }

            @Override
            public void onFinish() {
                if(mp != null) mp.start();
                remaining_time.setText(getString(R.string.timeup));
                timer_cancel.setText(getString(R.string.ok));
                if(wakeLock.isHeld()){
                    wakeLock.release();
                }
                timerRunning = false;
            }
        }.start();

        timerRunning = true;
    }

    public void stopTimer(){
        countDownTimer.cancel();
        timerRunning = false;
        if(wakeLock.isHeld()){
            wakeLock.release();
        }
    }

    /**
     * When no popup has been built in this view yet, it opens the timer controls and clicks the
     * start button, which starts a fresh countdown from the picker value. Otherwise it shows the
     * time left as mm:ss.
     */
    public void updateTimer() {
        if(remaining_time == null){
            setTimerLayout();
            timer_action.performClick();
        }else{
            // The cast applies before the division. For 754,321 ms, minutes = 12 and seconds =
            // 34,321 / 1000 = 34, which gives "12:34". 65,000 ms gives "01:05".
            int minutes = (int) timeLeftInMilliSeconds / 60000;
            int seconds = (int) timeLeftInMilliSeconds % 60000 / 1000;

            String timeLeftText = "";

            if (minutes < 10) timeLeftText += "0";
            timeLeftText += minutes;

            timeLeftText += ":";

            if (seconds < 10) timeLeftText += "0";
            timeLeftText += seconds;

            remaining_time.setText(timeLeftText);
        }

    }

    /**
     * Reloads the banner, the charts and the list each time the fragment resumes, such as after
     * returning from the edit or calendar screens.
     */
    public void onResume() {
        super.onResume();
        SetReminder();
        DrawLineChart();
        try {
            refreshList(day,night);
        } catch (ParseException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores a countdown saved by onStop. The time left is the saved end time minus now. For
     * example, an end time 90,000 ms ahead resumes with 90 seconds. If the end time has passed
     * while the screen was away, the timer is cleared, the wake lock is released and any alarm is
     * paused.
     */
    public void onStart() {
        super.onStart();

        SharedPreferences pref =
                PreferenceManager.getDefaultSharedPreferences(mActivity);

        timerRunning = pref.getBoolean("Timer Running", false);

        if (timerRunning) {
            timer_end_time = pref.getLong("Timer End Time", 0);

            timeLeftInMilliSeconds = timer_end_time - System.currentTimeMillis();

            if (timeLeftInMilliSeconds <= 0) {
                timeLeftInMilliSeconds = 0;
                timerRunning = false;
                if(wakeLock.isHeld()){
                    wakeLock.release();
                }
                if(mp != null && mp.isPlaying()){
                    mp.pause();
                }
            } else {
                setTimerLayout();
            }
        }


    }

    /**
     * Saves the running flag and end time for onStart and onCreateView to read. apply writes them
     * in the background.
     */
    @Override
    public void onStop() {
        super.onStop();

        SharedPreferences  pref = PreferenceManager.getDefaultSharedPreferences(mActivity);

        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean("Timer Running", timerRunning);
        editor.putLong("Timer End Time", timer_end_time);

        editor.apply();
    }

    /**
     * Ends this view's countdown and its wake lock, and releases the alarm player onCreateView
     * made. The end time onStop saved lets a rebuilt screen resume it.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(countDownTimer != null){
            stopTimer();
        }
        if(mp != null){
            mp.release();
            mp = null;
        }
    }

    /**
     * Maps a rating of 0 to 5 to its label. A rating of 0 clears the label, and values outside 0
     * to 5 leave the text unchanged.
     */
    public void setMessage(TextView message,int x){
        if(x==0){
            message.setText("");
        }
        if(x==1){
            message.setText(getText(R.string.very_bad));
        }
        if(x==2){
            message.setText(getText(R.string.bad));
        }
        if(x==3){
            message.setText(getText(R.string.average));
        }
        if(x==4){
            message.setText(getText(R.string.good));
        }
        if(x==5){
            message.setText(getText(R.string.excellent));
        }
    }

    /**
     * Prompts once for adding a first product. The flag is cleared when the popup is actually
     * shown, so later loads skip it. OK opens AddProductActivity only while the fragment is still
     * attached.
     */
    public void NoRoutinePopup(){

        LayoutInflater inflater =
                (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate the custom popup layout
        final View inflatedView = inflater.inflate(R.layout.no_routine_popup, null,false);
        final PopupWindow routine_popup = new PopupWindow(inflatedView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,false);
        final View container = mView.findViewById(R.id.timer);
        container.post(new Runnable() {
            @Override
            public void run() {
                routine_popup.showAtLocation(mView, Gravity.CENTER,0,0);
                window.setStatusBarColor(ContextCompat.getColor(mActivity,R.color.shadow));

                //stop showing the reminder
                SharedPreferences settings = PreferenceManager
                        .getDefaultSharedPreferences(mActivity);
                SharedPreferences.Editor editor = settings.edit();
                editor.putBoolean("No Routine Reminder", false);
                editor.apply();
            }
        });

        Button ok = (Button) inflatedView.findViewById(R.id.ok);
        TextView cancel = (TextView) inflatedView.findViewById(R.id.cancel);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                routine_popup.dismiss();
                window.setStatusBarColor(ContextCompat.getColor(getActivity(),R.color.home_topbar));
            }
        });

        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                routine_popup.dismiss();
                window.setStatusBarColor(ContextCompat.getColor(getActivity(),R.color.home_topbar));
                if(isAdded()){
                    Intent intent=new Intent(getActivity(),AddProductActivity.class);
                    startActivity(intent);
                }

            }
        });

    }

    /**
     * Builds a focusable upgrade popup anchored at the clicked view. It sets "show edit record
     * message" as soon as it is built, so the next edit tap from a non-pro user goes straight to
     * the upgrade screen.
     */
    public void upgradePopup(View v) {
        LayoutInflater inflater =
                (LayoutInflater) mActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate the custom popup layout
        final View inflatedView = inflater.inflate(R.layout.upgrade_popup, null,false);
        final PopupWindow upgrade_popup = new PopupWindow(inflatedView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,true);
        upgrade_popup.setAnimationStyle(R.style.Animation_popupWindow);
        final View container = mView.findViewById(R.id.timer);
        container.post(new Runnable() {
            @Override
            public void run() {
                upgrade_popup.showAtLocation(v, Gravity.CENTER,0,0);
            }
        });

        //create a single preference to show whether the user has clicked the edit record button
        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(mActivity);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("show edit record message", true);
        editor.apply();

        TextView cancel = inflatedView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                upgrade_popup.dismiss();
            }
        });

        TextView confirm = inflatedView.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(),UpgradeActivity.class);
                startActivity(intent);
                upgrade_popup.dismiss();
            }
        });

        ImageView diamond = inflatedView.findViewById(R.id.diamond);
        diamond.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(getContext(),UpgradeActivity.class);
                startActivity(intent);
                upgrade_popup.dismiss();
            }
        });
    }

    /**
     * Compares the installed version name with the one stored under "Tutorial Version". On a
     * mismatch it stores the new name first, so the new-feature popup shows once per version, and
     * then posts the popup to run after the content view is laid out.
     */
    public void DoTutorialIfNeeded(){



        String version="";
        try {
            PackageInfo pInfo = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), 0);
            version = pInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(mActivity);
        String tutorial_version = settings.getString("Tutorial Version", "");

        if(!version.equals(tutorial_version)){
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("Tutorial Version",version); // Saving string
            editor.apply();

            mActivity.findViewById(android.R.id.content).post(new Runnable() {
                @Override
                public void run() {
                    NewFeaturePopup(mActivity.findViewById(android.R.id.content).getRootView(),mActivity);
                }
            });
        }
    }

    /**
     * Shades the status bar as soon as it is built. The action button dismisses the popup and sets
     * the status bar to the green fragment background.
     */
    public void NewFeaturePopup(View view, Activity activity){
        LayoutInflater inflater =
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate the custom popup layout
        final View inflatedView = inflater.inflate(R.layout.new_feature_popup, null,false);
        PopupWindow popupWindow = new PopupWindow(inflatedView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,true);
        final View container = mView.findViewById(R.id.timer);
        container.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation(view, Gravity.CENTER,0,0);
            }
        });

        final Window window= activity.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(activity,R.color.shadow));

        TextView action = (TextView) inflatedView.findViewById(R.id.action);
        action.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                window.setStatusBarColor(ContextCompat.getColor(getActivity(),R.color.fragment_background_green));
            }
        });
    }

    /**
     * Sets "Loyal Discount Showed" before the popup appears, so RecordSkinCondition never offers
     * it again. OK dismisses the popup and opens the upgrade screen; close only dismisses it.
     */
    public void LoyalDiscountPopup(View view, Activity activity){
        LayoutInflater inflater =
                (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // inflate the custom popup layout
        final View inflatedView = inflater.inflate(R.layout.loyal_discount_popup, null,false);

        SharedPreferences settings = PreferenceManager
                .getDefaultSharedPreferences(mActivity);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean("Loyal Discount Showed", true);
        editor.apply();

        PopupWindow popupWindow = new PopupWindow(inflatedView, LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT,true);
        final View container = mView.findViewById(R.id.timer);
        container.post(new Runnable() {
            @Override
            public void run() {
                popupWindow.showAtLocation(view, Gravity.CENTER,0,0);
            }
        });

        ImageView close = (ImageView) inflatedView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });

        TextView ok = (TextView) inflatedView.findViewById(R.id.ok);
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                startActivity(new Intent(mActivity,UpgradeActivity.class));
            }
        });
    }

}
