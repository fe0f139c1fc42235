/*
 * Lets the user revise one saved day's skin-condition entry: four rating bars, a note, and
 * separate morning and night product routines. onCreate reads the date passed in the intent and
 * loads the stored scores and note through retrieve_scores. It then animates the bars up to those
 * scores and loads the routine id strings into record_morning and record_night. Those two
 * space-separated id strings are the shared state: addProduct and deleteProduct edit them,
 * refreshList rebuilds both lists from them, and the save handler writes them back with the
 * scores. The routine lists and the product picker are EditRoutineListAdapter instances whose row
 * taps call back into addProduct and deleteProduct.
 */
package com.sylalix.skincare;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Insets;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.iarcuschin.simpleratingbar.SimpleRatingBar;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class EditHistoryActivity extends AppCompatActivity
{
    private RecyclerView listview_day, listview_night;

    private Activity mActivity;
    private View mView;
    public HelperFunctions helperFunctions;
    private String mDate = "";

    /**
     * Product picker opened by addRoutinePopup; addProduct and deleteProduct close it when it is
     * still showing.
     */
    private PopupWindow selectProductWindow;

    /**
     * Scores as last loaded or saved; the save handler passes them as the previous values next to
     * the new ones, then overwrites them with what it saved.
     */
    private int blemish_score = 0;
    private int clarity_score = 0;
    private int texture_score = 0;
    private int sensitivity_score = 0;
    private double overall_score = 0.;
    /**
     * Space-separated product ids of the morning and night routines for mDate, edited in memory by
     * addProduct and deleteProduct until the save button writes them.
     */
    private String record_morning = "";
    private String record_night = "";

    private SimpleRatingBar  ratingBar_blemish;
    private SimpleRatingBar  ratingBar_clarity;
    private SimpleRatingBar  ratingBar_sensitivity;
    private SimpleRatingBar  ratingBar_texture;

    private String notes;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ConstraintLayout layout;
        setContentView(R.layout.activity_edit_history);


        mActivity = this;
        mView = getWindow().getDecorView();

        mActivity.getWindow().setStatusBarColor(ContextCompat.getColor(mActivity, R.color.fragment_background_green));

        layout = (ConstraintLayout) findViewById(R.id.edit_history_container);
        // Insets.toPlatformInsets needs API 29, so the listener is only installed from Q on; below
        // that the container gets no inset padding.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
        {
            ViewCompat.setOnApplyWindowInsetsListener(layout, (view, windowInsets) ->
            {
                // Padding by both system bars and display cutout keeps the content clear of each;
                // returning CONSUMED stops the insets from reaching child views.
                Insets insets = windowInsets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout()).toPlatformInsets();

                view.setPadding(insets.left, insets.top, insets.right, insets.bottom);
                return WindowInsetsCompat.CONSUMED;
            });
        }

        // The database helper and helperFunctions must exist before retrieve_scores and the click
        // handlers below reach them.
        ClientDatabaseHelper.Initialize(this);
        helperFunctions = new HelperFunctions(this);

        Intent intent = getIntent();
        // mDate keys every record lookup in this screen: scores, routine ids and the record id
        // used on save.
        mDate = intent.getStringExtra("Date");

        Button close = (Button) findViewById(R.id.back);
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });

        TextView date = (TextView) findViewById(R.id.date);
        date.setText(mDate);

        ratingBar_blemish = (SimpleRatingBar) findViewById(R.id.ratingBar_blemish);
        ratingBar_clarity = (SimpleRatingBar) findViewById(R.id.ratingBar_clarity);
        ratingBar_sensitivity = (SimpleRatingBar) findViewById(R.id.ratingBar_sensitivity);
        ratingBar_texture = (SimpleRatingBar) findViewById(R.id.ratingBar_texture);
        // Must run after the rating bars and helperFunctions are set and before the animators,
        // which read the score fields it fills.
        retrieve_scores();

        // Each animator drives the bar's "rating" property from 0 to the stored score over 400 ms;
        // a score left at 0 produces no visible motion.
        ObjectAnimator scoreAnim1 = ObjectAnimator.ofFloat(ratingBar_blemish, "rating", 0, blemish_score);
        scoreAnim1.setDuration(400);
        scoreAnim1.start();
        ObjectAnimator scoreAnim2 = ObjectAnimator.ofFloat(ratingBar_clarity, "rating", 0, clarity_score);
        scoreAnim2.setDuration(400);
        scoreAnim2.start();
        ObjectAnimator scoreAnim3 = ObjectAnimator.ofFloat(ratingBar_sensitivity, "rating", 0, sensitivity_score);
        scoreAnim3.setDuration(400);
        scoreAnim3.start();
        ObjectAnimator scoreAnim4 = ObjectAnimator.ofFloat(ratingBar_texture, "rating", 0, texture_score);
        scoreAnim4.setDuration(400);
        scoreAnim4.start();

        Button save = (Button) findViewById(R.id.save);
        EditText edt = (EditText) findViewById(R.id.note);
        edt.setText(notes);

        save.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Ratings are truncated to int, so a bar showing 3.5 is saved as 3.
                int new_blemish = (int) ratingBar_blemish.getRating();
                int new_clarity = (int) ratingBar_clarity.getRating();
                int new_sensitivity = (int) ratingBar_sensitivity.getRating();
                int new_texture = (int) ratingBar_texture.getRating();

                // Every score must be at least 1 after truncation; a bar below 1 counts as unset
                // and only the please_enter_scores toast is shown.
                if(new_blemish != 0. && new_clarity != 0. && new_sensitivity != 0. && new_texture != 0.)
                {
                    try
                    {
                        // fillRecord runs before the record is read; its failures are only logged
                        // and the save goes on.
                        helperFunctions.fillRecord();
                    } catch (ParseException | IOException e)
                    {
                        e.printStackTrace();
                    }

                    try
                    {
                        // These are the ids still stored in the record, read before this save
                        // writes record_morning and record_night, so they act as the old routine
                        // next to the edited one.
                        String dayIds = helperFunctions.getDayIdsFromRecord(mDate);
                        String nightIds = helperFunctions.getNightIdsFromRecord(mDate);

                        // Plain mean of the four scores, e.g. 4, 3, 5 and 2 give 14 / 4 = 3.5.
                        double new_overallscore = (new_blemish + new_clarity + new_sensitivity + new_texture)/4.;

                        int id = helperFunctions.getIdFromRecord(mDate);
                        ClientDatabaseHelper.GetInstance().UpdateScoreForSkinCondition(id, new_blemish, new_clarity, new_sensitivity, new_texture, edt.getText().toString());

                        String date = helperFunctions.getCurrentDateString();
                        // Product statistics are only updated when the edited date differs from
                        // today's date string; editing today's entry skips that call.
                        if(!date.equals(mDate))
                        {
                            ClientDatabaseHelper.GetInstance().updateRecordForProductDatabase(blemish_score, new_blemish, clarity_score, new_clarity,
                                    sensitivity_score, new_sensitivity, texture_score, new_texture, overall_score, new_overallscore,
                                    dayIds, record_morning, nightIds, record_night);
                        }

                        // The boolean picks the routine column: true writes the morning ids, false
                        // the night ids, both into the same record id.
                        ClientDatabaseHelper.GetInstance().UpdateRoutineForSkinCondition(id, record_morning, true);
                        ClientDatabaseHelper.GetInstance().UpdateRoutineForSkinCondition(id, record_night, false);
                        helperFunctions.showToast(mActivity, getString(R.string.saved));

                        // Keeping the saved values makes them the previous scores for the next
                        // save made on this screen.
                        blemish_score = new_blemish;
                        clarity_score = new_clarity;
                        sensitivity_score = new_sensitivity;
                        texture_score = new_texture;
                        overall_score = new_overallscore;
                    } catch (ParseException parseException)
                    {
                        parseException.printStackTrace();
                    }
                }
                else
                {
                    helperFunctions.showToast(mActivity, getString(R.string.please_enter_scores));
                }
            }
        });

        try
        {
            // Loaded before refreshList, which builds both lists from these strings; if parsing
            // fails they stay empty and both lists come up empty.
            record_morning = helperFunctions.getDayIdsFromRecord(mDate);
            record_night = helperFunctions.getNightIdsFromRecord(mDate);
        } catch (ParseException parseException)
        {
            parseException.printStackTrace();
        }

        listview_day = findViewById(R.id.listview_day);
        listview_night = findViewById(R.id.listview_night);

        try
        {
            refreshList();
        } catch (ParseException parseException)
        {
            parseException.printStackTrace();
        }

        Button add_day = (Button)findViewById(R.id.add_day);
        Button add_night = (Button)findViewById(R.id.add_night);

        add_day.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                addRoutinePopup(view, true);
            }
        });

        add_night.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                addRoutinePopup(view, false);
            }
        });
    }

    /**
     * Finds the record id for mDate and copies columns 4 to 9 of its skin-condition row into the
     * four scores, the overall score and notes, truncating the four scores to int. An id of 0,
     * whether returned or left because the lookup threw, leaves every field at its default: 0 for
     * the scores and a null note.
     */
    public void retrieve_scores()
    {
        int id = 0;
        try
        {
            id = helperFunctions.getIdFromRecord(mDate);
        } catch (ParseException parseException)
        {
            parseException.printStackTrace();
        }
        if(id != 0)
        {
            Cursor cursor = ClientDatabaseHelper.GetInstance().getSkinConditionCursorById(id);
            if(cursor != null && cursor.moveToFirst())
            {
                blemish_score = (int) cursor.getDouble(4);
                clarity_score = (int) cursor.getDouble(5);
                sensitivity_score = (int) cursor.getDouble(6);
                texture_score = (int) cursor.getDouble(7);
                overall_score = cursor.getDouble(8);
                notes = cursor.getString(9);
            }
            cursor.close();
        }
    }

    /**
     * Rebuilds both routine lists from the current id strings with fresh adapters. Each list is
     * sorted by helperFunctions.getOrder of the item type. Collections.sort is stable, so items of
     * equal order keep the order getItemsFromIds gave them. Adapters get addRoutine false, so a
     * row tap asks to delete, and the last argument tells them which routine they show.
     */
    public void refreshList() throws ParseException
    {
        //retrieve routine from db
        ArrayList<MyItem> morning_list = new ArrayList<>();
        ArrayList<MyItem> night_list = new ArrayList<>();

        // The empty lists created above are replaced by the lists built from the id strings.
        morning_list = helperFunctions.getItemsFromIds(record_morning);
        night_list = helperFunctions.getItemsFromIds(record_night);

        Collections.sort(morning_list, new Comparator<MyItem>()
        {
            @Override
            public int compare(MyItem item1, MyItem item2)
            {
                // Negative when item1's type orders first, e.g. orders 1 and 3 give -2 and item1
                // is placed before item2.
                return helperFunctions.getOrder(item1.mType) - helperFunctions.getOrder(item2.mType);
            }
        });
        Collections.sort(night_list, new Comparator<MyItem>()
        {
            @Override
            public int compare(MyItem item1, MyItem item2)
            {
                return helperFunctions.getOrder(item1.mType) - helperFunctions.getOrder(item2.mType);
            }
        });

        EditRoutineListAdapter myListAdapter = new EditRoutineListAdapter(mActivity, morning_list, false, true);
        listview_day.setAdapter(myListAdapter);
        listview_day.setLayoutManager(new LinearLayoutManager(mActivity));

        EditRoutineListAdapter myListAdapter_night = new EditRoutineListAdapter(mActivity, night_list, false, false);
        listview_night.setAdapter(myListAdapter_night);
        listview_night.setLayoutManager(new LinearLayoutManager(mActivity));
    }

    /**
     * Returns every product whose id is not a token of the chosen routine string, matching whole
     * tokens as strings so id 12 is not taken as 1. addProduct's leading space makes " 12".split
     * give an empty first token, which equals no id and so excludes nothing.
     */
    private ArrayList<MyItem> getProducts(boolean Day)
    {
        //retrieve products not yet in the routine from db
        Cursor cursor = ClientDatabaseHelper.GetInstance().getProductCursor();
        ArrayList<MyItem> items = new ArrayList<>();

        while(cursor.moveToNext())
        {
            List<String> routineIds;
            if(Day)
                routineIds = Arrays.asList(record_morning.split("\\s"));
            else
                routineIds = Arrays.asList(record_night.split("\\s"));

            boolean alreadyInRoutine = false;
            for(String mId : routineIds)
            {
                if(mId.equals(String.valueOf(cursor.getInt(0))))
                {
                    alreadyInRoutine = true;
                    break;
                }
            }
            if(!alreadyInRoutine)
            {
                MyItem item = new MyItem(cursor.getInt(0),
                        cursor.getString(1),
                        cursor.getInt(2),
                        cursor.getString(12),
                        cursor.getString(5),
                        cursor.getDouble(10),
                        cursor.getInt(11),
                        cursor.getString(13));

                items.add(item);
            }
        }
        cursor.close();

        return items;
    }

    /**
     * Shows a full-screen focusable picker of products not yet in the chosen routine, sorted by
     * type order like the routine lists. Its adapter is built with addRoutine true and the same
     * day flag, so a tap calls addProduct for the right routine. The window is kept in
     * selectProductWindow so addProduct can close it.
     */
    public void addRoutinePopup(View v, boolean day)
    {
        LayoutInflater inflater = (LayoutInflater)
                mActivity.getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.add_routine_popup, null);
        selectProductWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // The tapped button only serves as the window token; with Gravity.CENTER and a full-screen
        // size the popup covers the screen.
        selectProductWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
        Button close = (Button) popupView.findViewById(R.id.close);
        close.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                selectProductWindow.dismiss();
            }
        });

        RecyclerView recyclerView = popupView.findViewById(R.id.recyclerView);
        ArrayList<MyItem> product_list = new ArrayList<>();

        product_list = getProducts(day);
        Collections.sort(product_list, new Comparator<MyItem>()
        {
            @Override
            public int compare(MyItem item1, MyItem item2)
            {
                return helperFunctions.getOrder(item1.mType) - helperFunctions.getOrder(item2.mType);
            }
        });

        EditRoutineListAdapter myListAdapter = new EditRoutineListAdapter(mActivity, product_list, true, day);
        recyclerView.setAdapter(myListAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
    }

    /**
     * Appends the id after a space, e.g. "3 7" with id 12 becomes "3 7 12", and "" becomes " 12".
     * Only the in-memory string changes; the record is written when Save is pressed. Expects
     * selectProductWindow to be set, since it is only reached from the picker that addRoutinePopup
     * opens.
     */
    public void addProduct(int id, boolean Day) throws ParseException
    {
        if(Day)
        {
            record_morning += " ";
            record_morning += String.valueOf(id);
        }
        else
        {
            record_night += " ";
            record_night += String.valueOf(id);
        }

        if(selectProductWindow.isShowing())
        {
            selectProductWindow.dismiss();
        }

        // Rebuilding the lists is what makes the added product appear in its routine.
        refreshList();
    }

    /**
     * Asks for confirmation in a full-screen popup showing the product name. Only Confirm removes
     * the id from the chosen routine string and rebuilds the lists; Cancel leaves both untouched.
     * The picker is closed first so the two popups are not shown together.
     */
    public void deleteProduct(int id, boolean Day, String name) throws ParseException
    {
        if(selectProductWindow != null && selectProductWindow.isShowing())
        {
            selectProductWindow.dismiss();
        }
        LayoutInflater inflater = (LayoutInflater)
                mActivity.getSystemService(LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.delete_popup, null);
        PopupWindow popup = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        popup.setAnimationStyle(R.style.Animation_popupWindow);

        // Anchored to the decor view, since this method gets no tapped view to anchor to.
        popup.showAtLocation(mView, Gravity.CENTER, 0, 0);

        TextView product_name = popupView.findViewById(R.id.product_name);
        product_name.setText(name);

        TextView cancel = popupView.findViewById(R.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popup.dismiss();
            }
        });

        TextView confirm = popupView.findViewById(R.id.confirm);
        confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if(Day)
                {
                    record_morning = helperFunctions.removeIdFromString(String.valueOf(id), record_morning);
                }
                else
                {
                    record_night = helperFunctions.removeIdFromString(String.valueOf(id), record_night);
                }

                try
                {
                    refreshList();
                } catch (ParseException parseException)
                {
                    parseException.printStackTrace();
                }

                // The removal stays in memory until Save writes the routine strings.
                popup.dismiss();

            }
        });
    }
}
