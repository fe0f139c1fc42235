/*
 * Shows the user's products as a list that can be filtered by weekday and by category and sorted
 * by expiry or score. onCreateView wires the day labels, the category spinner, the sort button and
 * the add button. The day labels, the spinner and the sort options call refreshList directly, and
 * onResume calls it when the user returns from another screen such as the add-product screen.
 * refreshList rereads all products from the database and filters them using the fields
 * curr_selection and curr_category. It then sorts them by the "Sort Method" preference, which
 * SortPopup writes and getSortMethod reads, and installs a fresh ProductListAdapter.
 * ProductListAdapter reads the same key and values to decide what each row shows.
 */
package com.sylalix.skincare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class ProductFragment extends Fragment {

    /**
     * Set in onCreateView and used as the Context for the database, the adapters and the popup, so
     * refreshList must not run before onCreateView.
     */
    private Activity mActivity;
    private ImageView add;
    private RecyclerView recyclerview;


    /**
     * Day token the list is filtered by, taken from the tapped label's text. Empty means no day
     * filter, which is also the starting state and matches the "all" label being highlighted
     * first.
     */
    private String curr_selection = "";
    /**
     * Category filter: -1 means every category; any other value is compared with the category
     * column. It is set from the spinner position minus one.
     */
    private int curr_category = -1;
    private HelperFunctions helperFunctions;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_product, container, false);

        mActivity = getActivity();
        // The helper is initialized with the activity before GetInstance is used, both here and
        // later in refreshList.
        ClientDatabaseHelper.Initialize(mActivity);
        ClientDatabaseHelper db = ClientDatabaseHelper.GetInstance();
        db.getReadableDatabase();

        helperFunctions = new HelperFunctions(mActivity);


        recyclerview = view.findViewById(R.id.listview);

        add = view.findViewById(R.id.add);
        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AddProductActivity.class);
                startActivity(intent);
            }

        });

        TextView mon = view.findViewById(R.id.mon);
        TextView tues = view.findViewById(R.id.tues);
        TextView wed = view.findViewById(R.id.wed);
        TextView thur = view.findViewById(R.id.thur);
        TextView fri = view.findViewById(R.id.fri);
        TextView sat = view.findViewById(R.id.sat);
        TextView sun = view.findViewById(R.id.sun);
        TextView all = view.findViewById(R.id.viewall);
        all.setPadding(12,2,12,2); //Default is all

        // One listener serves all eight labels. It clears every label's highlight, highlights the
        // tapped one, stores its text as the day filter (or empty for the "all" label) and
        // refreshes the list.
        View.OnClickListener calendarEventListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                //removing all previous focuses on days
                mon.setTextColor(getResources().getColor(R.color.colorTextLight));
                tues.setTextColor(getResources().getColor(R.color.colorTextLight));
                wed.setTextColor(getResources().getColor(R.color.colorTextLight));
                thur.setTextColor(getResources().getColor(R.color.colorTextLight));
                fri.setTextColor(getResources().getColor(R.color.colorTextLight));
                sat.setTextColor(getResources().getColor(R.color.colorTextLight));
                sun.setTextColor(getResources().getColor(R.color.colorTextLight));
                all.setTextColor(getResources().getColor(R.color.colorTextLight));

                // Background resource 0 removes the bubble drawable left from the previous
                // selection.
                mon.setBackgroundResource(0);
                tues.setBackgroundResource(0);
                wed.setBackgroundResource(0);
                thur.setBackgroundResource(0);
                fri.setBackgroundResource(0);
                sat.setBackgroundResource(0);
                sun.setBackgroundResource(0);
                all.setBackgroundResource(0);

                //convert view to textview
                TextView tx = (TextView) v;
                tx.setTextColor(getResources().getColor(R.color.colorTextDark));

                // The label text itself becomes the filter, so it has to match the tokens
                // rephraseUsage produces; for example, a label reading "Sat" matches products used
                // on Saturday morning or night.
                String txt = tx.getText().toString();

                if(txt.equals(getString(R.string.all))){
                    curr_selection = "";
                }else{
                    curr_selection = txt;
                }

                // Setting a background can replace the view's padding with the drawable's, so the
                // wider padding for the "all" label is applied again after it.
                tx.setBackground(ContextCompat.getDrawable(mActivity, R.drawable.letter_bubble));
                //making a good shape - text with more than two letters such as all
                if(txt.equals(getString(R.string.all)))
                    tx.setPadding(12,2,12,2);

                refreshList();
            }
        };

        mon.setOnClickListener(calendarEventListener);
        tues.setOnClickListener(calendarEventListener);
        wed.setOnClickListener(calendarEventListener);
        thur.setOnClickListener(calendarEventListener);
        fri.setOnClickListener(calendarEventListener);
        sat.setOnClickListener(calendarEventListener);
        sun.setOnClickListener(calendarEventListener);
        all.setOnClickListener(calendarEventListener);




        Spinner spinner = view.findViewById(R.id.spinner);
        // The spinner position is shifted down by one to give the category number, so position 0
        // means no category filter. Example: position 3 gives curr_category 2, which is matched
        // against column 2 of each product row.
        ArrayAdapter aa = new ArrayAdapter(mActivity, R.layout.spinner_item_text, helperFunctions.getTypeList(true));
        aa.setDropDownViewResource(R.layout.spinner_item_text_medium);
        spinner.setAdapter(aa);
        // Android also reports a selection when the spinner is first laid out, so this listener
        // can trigger a refresh during startup.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                Log.e("SPINNER", String.valueOf(position));
                curr_category = position -1;
                refreshList();
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });


        Button sortBtn = view.findViewById(R.id.sort);
        sortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SortPopup(view, mActivity);
            }

        });


        return view;
    }

    /**
     * Rebuilds the whole list on every call. It reads every product row and keeps those whose
     * usage tokens contain curr_selection and, unless curr_category is -1, whose category column
     * equals curr_category; it then sorts them and attaches a new adapter. The numeric column
     * indexes used below must match the column order of the product cursor.
     */
    public void refreshList(){
        Log.e("refreshList","Called");
        //Get all the products from database and refresh it
        ClientDatabaseHelper db = ClientDatabaseHelper.GetInstance();
        Cursor c = db.getProductCursor();

        ArrayList<MyItem> myProducts = new ArrayList<>();
        while(c.moveToNext()){
            // The raw usage text is reduced to day tokens, so one day filter matches either the
            // morning or the night entry for that day.
            String phrasedUsage = rephraseUsage(c.getString(5));
            int category = c.getInt(2);

            //Find Products that are scheduled for curr_selection
            if(curr_category == -1){
                // Matching is by substring: curr_selection is looked for anywhere inside the joined
                // day tokens, and an empty selection matches every product.
                if(phrasedUsage.contains(curr_selection)){
                    MyItem product = new MyItem(c.getInt(0),c.getString(1),c.getInt(2),c.getString(12),c.getString(5),c.getDouble(10),c.getInt(11), c.getString(13));
                    myProducts.add(product);
                }
            }else{ //filter category
                // Same row conversion as in the branch above, with the category check added.
                if(phrasedUsage.contains(curr_selection) && category == curr_category){
                    MyItem product = new MyItem(c.getInt(0),c.getString(1),c.getInt(2),c.getString(12),c.getString(5),c.getDouble(10),c.getInt(11), c.getString(13));
                    myProducts.add(product);
                }
            }
        }
        // Closed only after all matching rows have been copied into MyItem objects, so nothing
        // later reads from the cursor.
        c.close();

        // Sort product here
        String sortMethod = getSortMethod(mActivity.getApplicationContext());

        // "Expiry" sorts by days left, ascending; "Score" sorts by score, descending; any other
        // value, including "Default", keeps the cursor's order. Example: items with 40, 3 and -2
        // days left end up ordered -2, 3, 40.
        if(sortMethod.equals("Expiry")){
            Collections.sort(myProducts, new Comparator<MyItem>() {
                @Override
                public int compare(MyItem o1, MyItem o2) {
                    // Days left is recomputed from today's date on every comparison and cast to
                    // int before the two values are subtracted.
                    int day1 = (int)(helperFunctions.Daybetween(helperFunctions.getCurrentDateString(), o1.mExpiryDate));
                    int day2 = (int)(helperFunctions.Daybetween(helperFunctions.getCurrentDateString(), o2.mExpiryDate));
                    return (day1-day2);
                }
            });
        }

        if(sortMethod.equals("Score")){
            Collections.sort(myProducts, new Comparator<MyItem>() {
                @Override
                public int compare(MyItem o1, MyItem o2) {
                    // The arguments are reversed so higher scores come first, e.g. 8.5 before 6.0.
                    return Double.compare(o2.mOverall_score, o1.mOverall_score);
                }
            });
        }



        // A new adapter and a new layout manager are created on each refresh instead of updating
        // the old adapter.
        ProductListAdapter ma = new ProductListAdapter(mActivity, myProducts);
        recyclerview.setAdapter(ma);
        recyclerview.setLayoutManager(new LinearLayoutManager(mActivity));
    }

    @Override
    public void onResume(){
        super.onResume();
        // Refreshing here picks up products added or changed on other screens once the user comes
        // back, with the current filters applied again.
        refreshList();
    }

    /**
     * Turns stored usage text into space-separated day tokens in weekday order; a day is included
     * if its "Morning" or "Night" phrase appears anywhere in the text. Example: "Monday Night,
     * Saturday Morning" gives "M Sat ". Text with no such phrase gives an empty string, which only
     * the empty selection matches. Every token, including the last, ends in a space.
     */
    public String rephraseUsage(String rawUsage){
        String res = "";

        if(rawUsage.contains("Monday Morning") || rawUsage.contains("Monday Night")){
            res = res + "M ";
        }
        if(rawUsage.contains("Tuesday Morning") || rawUsage.contains("Tuesday Night")){
            res = res + "T ";
        }
        if(rawUsage.contains("Wednesday Morning") || rawUsage.contains("Wednesday Night")){
            res = res + "W ";
        }
        if(rawUsage.contains("Thursday Morning") || rawUsage.contains("Thursday Night")){
            res = res + "R ";
        }
        if(rawUsage.contains("Friday Morning") || rawUsage.contains("Friday Night")){
            res = res + "F ";
        }
        if(rawUsage.contains("Saturday Morning") || rawUsage.contains("Saturday Night")){
            res = res + "Sat ";
        }
        if(rawUsage.contains("Sunday Morning") || rawUsage.contains("Sunday Night")){
            res = res + "Sun ";
        }


        return res;
    }

    /**
     * Shows a full-screen, focusable popup over the activity with radio buttons for Expiry, Score
     * and Default and checks the one matching the stored preference. While the popup is open, the
     * status bar is darkened to the shadow color.
     */
    public void SortPopup(View sortBtn, Activity activity){
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.sort_popup, null);

        PopupWindow popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);

        // show the popup window
        popupWindow.showAtLocation(sortBtn, Gravity.CENTER, 0, 0);

        Window window = activity.getWindow();
        window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.shadow));


        RadioButton radioButton1= (RadioButton) popupView.findViewById(R.id.radioButtonExpiry);
        RadioButton radioButton2= (RadioButton) popupView.findViewById(R.id.radioButtonScore);
        RadioButton radioButton3= (RadioButton) popupView.findViewById(R.id.radioButtonDefault);

        // Each check reads the preference again; exactly one button is checked when the stored
        // value is one of the three names.
        if(getSortMethod(activity.getApplicationContext()).equals("Expiry")){
            radioButton1.setChecked(true);
        }

        if(getSortMethod(activity.getApplicationContext()).equals("Score")){
            radioButton2.setChecked(true);
        }

        if(getSortMethod(activity.getApplicationContext()).equals("Default")){
            radioButton3.setChecked(true);
        }

        // Each choice is saved with apply, which updates the in-memory preferences at once. The
        // refreshList call right after therefore already sees the new method and reorders the list
        // behind the popup.
        radioButton1.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("Sort Method", "Expiry");
                editor.apply();
                refreshList();
            }
        });

        radioButton2.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("Sort Method", "Score");
                editor.apply();
                refreshList();
            }
        });

        radioButton3.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(activity.getApplicationContext());
                SharedPreferences.Editor editor = sharedPref.edit();
                editor.putString("Sort Method", "Default");
                editor.apply();
                refreshList();
            }
        });

        // The action label closes the popup and sets the status bar back to the fragment's green
        // background color.
        TextView action = popupView.findViewById(R.id.action);
        action.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                window.setStatusBarColor(ContextCompat.getColor(getActivity(), R.color.fragment_background_green));
            }
        });
    }


    /**
     * Reads the sort method from the default shared preferences and returns "Default" when nothing
     * has been saved yet.
     */
    public String getSortMethod(Context context){
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(context);
        String res = sharedPref.getString("Sort Method", "Default");
        return res;
    }

}
