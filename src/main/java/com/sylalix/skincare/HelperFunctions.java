/*
 * Schedules skincare products into per-day history records, reads those records back by date, and
 * draws the results as radar and line charts, popups and toasts. Product routines and record
 * columns hold product ids as space-separated strings, so most methods split, test or join such
 * strings. Dates travel as yyyy-MM-dd strings that a US-locale SimpleDateFormat parses to local
 * midnight. fillRecord adds one history row for each missing day up to today and, after each new
 * row, updateProductRecord passes the previous day's ratings to the products used on that day. The
 * constructor initializes the database helper, which every database method here later reaches
 * through GetInstance.
 */
package com.sylalix.skincare;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;
import com.github.mikephil.charting.formatter.ValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.google.common.reflect.TypeToken;
import com.google.gson.Gson;

import java.io.IOException;
import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

public class HelperFunctions {

    /**
     * Source of string, color, font and layout resources, and the context from which the popups
     * start activities.
     */
    private Context mContext;
    /**
     * Three spaces, returned by the record lookups when no row matches the date. Splitting it on
     * whitespace yields no non-empty id, so getItemsFromIds and getImagesFromIds turn it into an
     * empty list.
     */
    private String NO_RECORD = "   ";

    public HelperFunctions(Context context) {

        mContext = context;

        // Runs on every construction, before any method here calls
        // ClientDatabaseHelper.GetInstance.
        ClientDatabaseHelper.Initialize(context);

    }

    /**
     * Gives the routine slot word used in product routines and in the getIdsFromRoutines search.
     */
    public String getCurrentTime(){

        String result = "";

        // get current hour, if before 2 pm, return morning, other wise return night
        Calendar c = Calendar.getInstance();
        int hour = c.get(Calendar.HOUR_OF_DAY);

        // Hours 0 to 13 give Morning and 14 to 23 give Night, so 13:59 is Morning and 14:00 is
        // Night. The two tests cannot both match, so exactly one word is appended.
        if (hour < 14){
            result += "Morning";
        }
        if (hour >= 14){
            result += "Night";
        }

        return result;

    }

    /**
     * Calendar.DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, which is the numbering
     * IntToDayString expects.
     */
    public String getCurrentDay(){

        // get current day of weekday
        Calendar c = Calendar.getInstance();
        int day_of_week = c.get(Calendar.DAY_OF_WEEK);

        return IntToDayString(day_of_week);

    }


    /**
     * Throws ParseException when date_str does not match yyyy-MM-dd. The date is read in the
     * device's default time zone, and the weekday name comes from IntToDayString, so it is the
     * English name that routine strings contain.
     */
    public String getDay(String date_str)
            throws ParseException { // dateStr should be yyyy-MM-dd format

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd",  Locale.US);
        Date date = sdf1.parse(date_str);

        // lets deal with day of week
        Calendar today_cal = Calendar.getInstance();
        today_cal.setTime(date);
        int day_of_week = today_cal.get(Calendar.DAY_OF_WEEK);

        return IntToDayString(day_of_week);

    }

    /**
     * Builds a short US-English label: abbreviated weekday, a comma, abbreviated month and the day
     * of the month.
     */
    public String getDateStr(String date_str)
            throws ParseException { // dateStr should be yyyy-MM-dd format

        String result = "";

        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd",  Locale.US);
        Date date = sdf1.parse(date_str);

        // lets deal with day of week
        Calendar today_cal = Calendar.getInstance();
        today_cal.setTime(date);
        String dayName = today_cal.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.SHORT,  Locale.US);
        String monthName = today_cal.getDisplayName(Calendar.MONTH, Calendar.SHORT,  Locale.US);
        int dayNumber =  today_cal.get(Calendar.DAY_OF_MONTH);

        // String.valueOf adds no zero padding, so day 5 shows as 5, not 05.
        result += dayName + ", " + monthName + " " + String.valueOf( (dayNumber) );

        return result;

    }

    /**
     * Inverse of IntToDayString. Matching is exact and case-sensitive, and any name that matches
     * nothing, such as "monday" or "Mon", returns the starting value 1, the same as Sunday.
     */
    public int dayToInt(String in_day){

        int result = 1;

        if(in_day.equals("Sunday")){
            result = 1;
        }
        if(in_day.equals("Monday")){
            result = 2;
        }
        if(in_day.equals("Tuesday")){
            result = 3;
        }
        if(in_day.equals("Wednesday")){
            result = 4;
        }
        if(in_day.equals("Thursday")){
            result = 5;
        }
        if(in_day.equals("Friday")){
            result = 6;
        }
        if(in_day.equals("Saturday")){
            result = 7;
        }

        return result;

    }

    /**
     * Uses the Calendar numbering from 1 for Sunday to 7 for Saturday. Any other number returns an
     * empty string.
     */
    public String IntToDayString(int day_of_week){

        String result = "";

        if (day_of_week == 1) {
            result = "Sunday";
        }
        if (day_of_week == 2) {
            result = "Monday";
        }
        if (day_of_week == 3) {
            result = "Tuesday";
        }
        if (day_of_week == 4) {
            result = "Wednesday";
        }
        if (day_of_week == 5) {
            result = "Thursday";
        }
        if (day_of_week == 6) {
            result = "Friday";
        }
        if (day_of_week == 7) {
            result = "Saturday";
        }

        return result;

    }

    /**
     * History rows store their date in this exact form in column 1, and fillRecord and
     * getIdFromRecord compare dates with plain string equality, so the pattern must stay in step
     * with the stored rows.
     */
    public String getCurrentDateString(){

        // return date string with format yyyy-MM-dd

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd",  Locale.US);
        Calendar c = Calendar.getInstance();
        String date = df.format(c.getTime());

        return date;

    }

    /**
     * The year is advanced with Calendar.add. A day that does not exist in the target year moves
     * to the last valid day of that month.
     */
    public String getOneYearFromNow(){

        String result = "";

        // return date string with format yyyy-MM-dd

        Date today = Calendar.getInstance().getTime();

        // create the date/time formatters
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",  Locale.US);
        Calendar c = Calendar.getInstance();
        c.setTime(today);
        // Moves one year ahead of the current moment. The result is then formatted to keep only
        // the date.
        c.add(Calendar.YEAR, 1);

        result = formatter.format(c.getTime());

        return result;

    }

    /**
     * Callers compare the result with compareTo, after and before against other parsed yyyy-MM-dd
     * Dates. With both at local midnight, the same calendar day compares equal.
     */
    public Date getCurrentDate() throws ParseException {

        // lets convert today's date to Date object
        Date date= Calendar.getInstance().getTime();
        // format as yyyy-MM-dd and parse back to drop the time of day
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",  Locale.US);
        String today = formatter.format(date);

        return formatter.parse(today);
    }

    /**
     * Reads each product's routine from column 5 and returns the ids due in slot up_next on
     * date_string, each with a leading space, e.g. " 4 9". A routine whose first character is not
     * a digit is a weekday list, matched by the phrase "Weekday Slot". A routine that starts with
     * a digit is an interval: its first token is a gap in days, its second a start date. The
     * product is due when the day count from start to date_string is zero or positive and
     * divisible by the gap.
     */
    public String getIdsFromRoutines(String up_next, String date_string) throws ParseException, IOException {

        String result = "";

        // search through database, find products which is used every day or matches day of week

        String day = getDay(date_string);

        // For example, Tuesday and Morning give "Tuesday Morning", which must appear in a weekday
        // routine for that product to be chosen.
        String search_string = day + " " + up_next;


        Cursor c = ClientDatabaseHelper.GetInstance().getProductCursor();

        while(c.moveToNext()){

            String routine = c.getString(5);

            // A product with an empty routine is never scheduled.
            if (routine.length() == 0){
                continue;
            }

            // checks if routine is interval based
            char firstChar = routine.charAt(0);
            // A digit as the first character marks an interval routine, for example one that
            // begins with 3 and then a start date.
            boolean isDigit = Character.isDigit(firstChar);


            if (!isDigit){

                if (routine.contains(search_string)){

                    result += " " + String.valueOf( c.getInt(0));

                }

            }else{

                // Splits on runs of whitespace, so extra spaces do not shift the tokens. A first
                // token that is not a number throws NumberFormatException, and no later product is
                // read.
                String[] parts = routine.split("\\s+");
                int days_gap = Integer.parseInt( parts[0]);

                String start_date = parts[1];

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",  Locale.US);
                // These defaults are kept only when a parse below throws. The catch then skips
                // this product, so neither default is used in a comparison.
                Date today = getCurrentDate();
                Date startDate = getCurrentDate();

                try {
                    today = formatter.parse(date_string);
                    startDate = formatter.parse(start_date);

                    // Whole days from the start date to the requested date, rounded by
                    // betweenDates. The requested date is today for fillRecord's first row and an
                    // earlier day while it fills gaps.
                    int days_between = (int) betweenDates(startDate, today);


                    System.out.println("Days between: " + days_between);

                    // Worked example with gap 3: 0, 3 and 6 days after the start are due, and 7 is
                    // not. Dates before the start give a negative count and are never due.
                    if(days_between >= 0) {
                        if (days_between % days_gap == 0) {

                            // An interval routine must also contain the slot word, so the same gap
                            // check chooses morning and night products separately.
                            if (routine.contains(up_next)){
                                result += " " + String.valueOf( c.getInt(0));
                            }

                        }
                    }

                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }



        // Closing the cursor before returning keeps each call from holding a product cursor open.
        c.close();
        return result;
    }

    /**
     * Counts days between the two local midnights, rounded, so a span that crosses a
     * daylight-saving change still counts whole days.
     */
    public static long betweenDates(Date firstDate, Date secondDate) throws IOException
    {
        // Worked example: a 23-hour span is 82,800,000 ms, which is 0.958 days and rounds to 1. A
        // 25-hour span is 1.042 days and also rounds to 1. If secondDate is earlier, the result is
        // negative.
        return Math.round((secondDate.getTime() - firstDate.getTime()) / (1000d * 60 * 60 * 24));
    }

    /**
     * Returns the morning ids (column 2) of the history row whose date equals date_str. It walks
     * from the last row backward and expects rows in ascending date order. As soon as a row is
     * earlier than the requested date, it stops with NO_RECORD, because no row further back can
     * match. If date_str does not parse, today is searched instead.
     */
    public String getDayIdsFromRecord(String date_str) throws ParseException {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",  Locale.US);
        Date today = getCurrentDate();
        try {
            today = formatter.parse(date_str);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // look for last record, if not try every record before last
        Cursor c = ClientDatabaseHelper.GetInstance().getSkinConditionCursor();

        // Worked example with rows for three days in a row, D-2, D-1 and D. Asking for D+1 stops
        // at once, because D+1 is after D. Asking for D-1 passes D, then matches on the previous
        // row.
        if( c.moveToLast() ){

            String record_date = c.getString(1);

            Date recordDate = getCurrentDate();
            try {
                recordDate = formatter.parse(record_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            // A requested date later than the current row means the date falls in a gap or after
            // the newest row, so there is nothing to return.
            if(  today.after(recordDate) ) {
                c.close();
                return NO_RECORD;
            }else{
                // Here the requested date is not after the row, so compareTo gives 0 for the same
                // day and a negative value for an earlier day. A negative value keeps the walk
                // going back.
                int keep_back = today.compareTo(recordDate);
                if(keep_back == 0){
                    String record_result = c.getString(2);
                    c.close();
                    return   record_result;
                }
            }

        }
        // Continues backward from the last row. On an empty cursor, moveToLast and moveToPrevious
        // both return false, so an empty table falls through to NO_RECORD.
        while( c.moveToPrevious() ){

            String record_date = c.getString(1);

            Date recordDate = getCurrentDate();
            try {
                recordDate = formatter.parse(record_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if(  today.after(recordDate) ) {
                c.close();
                return NO_RECORD;
            }else{
                int keep_back = today.compareTo(recordDate);
                if(keep_back == 0){
                    String record_result = c.getString(2);
                    c.close();
                    return   record_result;
                }
            }

        }

        c.close();
        return NO_RECORD;

    }

    /**
     * Same newest-first walk and early stop as getDayIdsFromRecord, but returns the night ids from
     * column 3.
     */
    public String getNightIdsFromRecord(String date_str) throws ParseException {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",  Locale.US);
        Date today = getCurrentDate();
        try {
            today = formatter.parse(date_str);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // look for last record, if not try every record before last
        Cursor c = ClientDatabaseHelper.GetInstance().getSkinConditionCursor();

        if( c.moveToLast() ){

            String record_date = c.getString(1);

            Date recordDate = getCurrentDate();
            try {
                recordDate = formatter.parse(record_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if(  today.after(recordDate) ) {
                c.close();
                return NO_RECORD;
            }else{
                int keep_back = today.compareTo(recordDate);
                if(keep_back == 0){
                    String record_result = c.getString(3);
                    c.close();
                    return   record_result;
                }
            }

        }
        while( c.moveToPrevious() ){

            String record_date = c.getString(1);

            Date recordDate = getCurrentDate();
            try {
                recordDate = formatter.parse(record_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if(  today.after(recordDate) ) {
                c.close();
                return NO_RECORD;
            }else{
                int keep_back = today.compareTo(recordDate);
                if(keep_back == 0){
                    String record_result = c.getString(3);
                    c.close();
                    return   record_result;
                }
            }

        }

        c.close();
        return NO_RECORD;

    }

    /**
     * Same walk as the single-slot lookups, returning morning and night ids together for callers
     * that need every product used that day.
     */
    public String getIdsFromRecord(String date_str) throws ParseException {

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",  Locale.US);
        Date today = getCurrentDate();
        try {
             today = formatter.parse(date_str);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // look for last record, if not try every record before last
        Cursor c = ClientDatabaseHelper.GetInstance().getSkinConditionCursor();

        if( c.moveToLast() ){

            String record_date = c.getString(1);

            Date recordDate = getCurrentDate();
            try {
                recordDate = formatter.parse(record_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if(  today.after(recordDate) ) {
                c.close();
                return NO_RECORD;
            }else{
                int keep_back = today.compareTo(recordDate);
                if(keep_back == 0){
                    // Joining with a space can leave runs of spaces, e.g. " 4 9" and " 7" give " 4
                    // 9  7". The extra empty tokens are skipped by the id-to-item methods.
                    String record_result = c.getString(2) + " " + c.getString(3);
                    c.close();
                    return   record_result;
                }
            }

        }
        while( c.moveToPrevious() ){

            String record_date = c.getString(1);

            Date recordDate = getCurrentDate();
            try {
                recordDate = formatter.parse(record_date);
            } catch (ParseException e) {
                e.printStackTrace();
            }

            if(  today.after(recordDate) ) {
                c.close();
                return NO_RECORD;
            }else{
                int keep_back = today.compareTo(recordDate);
                if(keep_back == 0){
                    String record_result = c.getString(2) + " " + c.getString(3);
                    c.close();
                    return   record_result;
                }
            }

        }

        c.close();
        return NO_RECORD;

    }

    /**
     * Turns a space-separated id string into product items, in order. A repeated id gives a
     * repeated item. An id whose product no longer exists adds nothing, because its cursor has no
     * first row.
     */
    public ArrayList<MyItem> getItemsFromIds( String input_string){

        ArrayList<MyItem> result = new ArrayList<>();

        Log.e("input string", input_string+"test");

        if (!input_string.equals("")){

            // Splits on each single whitespace character, so leading or doubled spaces produce
            // empty tokens, which the check below skips. A token that is not a number makes
            // Integer.valueOf throw NumberFormatException.
            String[] id_list = input_string.split("\\s");
            for(int i=0; i<id_list.length; i++){

                Log.e("id_list[i]", String.valueOf(id_list.length));

                if(!id_list[i].equals("")){

                    // Runs one query per id.
                    Cursor c2 = ClientDatabaseHelper.GetInstance().getProductCursorById(  Integer.valueOf(id_list[i])  );

                    if (c2 != null && c2.moveToFirst()){

                        int id = c2.getInt(0);

                        String product_name = c2.getString(1);

                        int category =  c2.getInt(2);

                        // Product columns used here: 0 id, 1 name, 2 category index, 5 routine
                        // (usage), 10 overall score, 11 count, 12 Base64 image, 13 expiry date.
                        String image = c2.getString(12);

                        String usage = c2.getString(5);

                        double overall_score = c2.getDouble(10);
                        int count = c2.getInt(11);
                        String expiry_date= c2.getString(13);

                        MyItem newItem = new MyItem(id, product_name, category, image, usage, overall_score, count, expiry_date);
                        result.add( newItem);
                    }
                    c2.close();



                }

            }
        }

        return result;

    }

    /**
     * Same id walk as getItemsFromIds, but keeps only the Base64 image text in column 12.
     * RecordPopup turns it into bitmaps with StringToBitMap.
     */
    public ArrayList<String> getImagesFromIds( String input_string){

        ArrayList<String> result = new ArrayList<>();

        Log.e("input string", input_string+"test");

        if (!input_string.equals("")){

            String[] id_list = input_string.split("\\s");
            for(int i=0; i<id_list.length; i++){

                Log.e("id_list[i]", String.valueOf(id_list.length));

                if(!id_list[i].equals("")){

                    Cursor c2 = ClientDatabaseHelper.GetInstance().getProductCursorById(  Integer.valueOf(id_list[i])  );

                    if (c2 != null && c2.moveToFirst()){

                        String image = c2.getString(12);

                        result.add( image);
                    }
                    c2.close();



                }

            }
        }

        return result;

    }

    /**
     * Brings the history table up to today. An empty table gets one row for today, with its
     * morning and night ids taken from the routines. Otherwise, if the newest row is older than
     * today, one row is inserted for each missing day, each filled from the routines for that
     * day's date. After each insert, the previous day's ratings are passed to its products.
     */
    public void fillRecord() throws ParseException, IOException {

        // get skin condition database
        Cursor c = ClientDatabaseHelper.GetInstance().getSkinConditionCursor();

        // today in date string
        String today_string = getCurrentDateString();

        // For a first row there is no earlier day to score, so updateProductRecord is not called
        // on this path.
        if (c.getCount() == 0){

            ClientDatabaseHelper.GetInstance().insertProductForSkinCondition( today_string, getIdsFromRoutines("Morning", getCurrentDateString()),
                    getIdsFromRoutines("Night", getCurrentDateString()));


        } else {

            // get last record
            c.moveToLast();
            // Nothing is added when the newest row is already today.
            if (!c.getString(1).equals(today_string)) {

                String last_record = c.getString(1);

                SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",  Locale.US);
                Date today = getCurrentDate();
                Date last_record_date = formatter.parse(last_record);

                // Worked example: if the newest row is two days old, the loop first inserts
                // yesterday, then today, and stops when the inserted date reaches today. If the
                // newest row is later than today, the loop does not run.
                while( last_record_date.compareTo( today) < 0 ){

                    Log.e("last_record", last_record);
                    Log.e("today", today_string);

                    // if it's not today, lets add the new record to make it today

                    last_record = IncrementDate(last_record);
                    last_record_date = formatter.parse(last_record);

                    // Each new row uses routines evaluated for its own date, not for today, so
                    // interval products land on the right past days.
                    ClientDatabaseHelper.GetInstance().insertProductForSkinCondition(last_record,
                            getIdsFromRoutines("Morning", last_record),
                            getIdsFromRoutines("Night", last_record));

                    // The new row's previous day is the row inserted just before it, or the newest
                    // existing row on the first pass. That day's ratings are pushed to its
                    // products once, here, when the following day's row is created.
                    updateProductRecord(last_record);

                }

            }
        }
        c.close();

    }

    /**
     * Appends product_id to today's morning and/or night id strings. Does nothing when there is no
     * row for today, since getIdFromRecord then gives 0.
     */
    public void updateRecordToday(int product_id, boolean day, boolean night) throws ParseException {

        int id = getIdFromRecord( getCurrentDateString() );

        if(id != 0){

            String day_ids = getDayIdsFromRecord( getCurrentDateString() );
            String night_ids = getNightIdsFromRecord( getCurrentDateString() );

            if(day){
                // There is no duplicate check, so an id already listed for that slot is appended
                // again.
                day_ids += " " + String.valueOf(product_id);
            }
            if(night){
                night_ids += " " + String.valueOf(product_id);
            }

            ClientDatabaseHelper.GetInstance().updateProductForSkinCondition( id, day_ids, night_ids);

        }


    }

    /**
     * Finds the history row for the day before record_date. If that row has a non-zero blemish
     * score, the row's four sub-scores and overall score are passed to updateProductScore for
     * every id in its morning and night lists. A product listed in both slots is scored twice.
     */
    public void updateProductRecord(String record_date) throws ParseException {

        int record_id = getIdFromRecord( DecrementDate(record_date) );

            if(record_id != 0){


                Cursor c2 = ClientDatabaseHelper.GetInstance().getSkinConditionCursorById( record_id);

                if (c2 != null && c2.moveToFirst()){


                    // The sub-scores are cut to ints, so 3.7 becomes 3, and a blemish below 1
                    // becomes 0, which the check below treats as unrated.
                    int blemish = (int)(c2.getDouble(4));
                    int clarity = (int)(c2.getDouble(5));
                    int sensitivity = (int)(c2.getDouble(6));
                    int texture = (int)(c2.getDouble(7));

                    double overall = c2.getDouble(8);

                    String product_used_day = c2.getString(2);
                    String product_used_night = c2.getString(3);

                    // A zero blemish score marks the day as unrated, and no product score changes.
                    if(blemish != 0){
                        String[] day_ids = product_used_day.split("\\s");
                        for(int j=0; j<day_ids.length; j++){

                            if(!day_ids[j].equals("")){
                                ClientDatabaseHelper.GetInstance().updateProductScore( Integer.valueOf(day_ids[j]), blemish, clarity, sensitivity, texture, overall);

                            }

                        }

                        String[] night_ids = product_used_night.split("\\s");
                        for(int j=0; j<night_ids.length; j++){

                            if(!night_ids[j].equals("")){
                                ClientDatabaseHelper.GetInstance().updateProductScore( Integer.valueOf(night_ids[j]), blemish, clarity, sensitivity, texture, overall);

                            }

                        }
                    }


                }
                c2.close();

            }



    }

    /**
     * Calendar.add rolls over month and year boundaries, so the last day of a month gives the
     * first of the next. Unparseable input throws ParseException.
     */
    public String IncrementDate(String date) throws ParseException {

        String result;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",  Locale.US);

        Calendar c = Calendar.getInstance();
        c.setTime(formatter.parse(date));
        c.add(Calendar.DATE, 1);  // number of days to add

        result = formatter.format(c.getTime());

        return result;

    }

    /**
     * Adding -1 moves back one day, rolling back across month and year boundaries.
     */
    public String DecrementDate(String date) throws ParseException {

        String result;

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",  Locale.US);

        Calendar c = Calendar.getInstance();
        c.setTime(formatter.parse(date));
        c.add(Calendar.DATE, -1);  // number of days to add

        result = formatter.format(c.getTime());

        return result;

    }

    /**
     * Returns the row id (column 0) of the history row whose date string equals date_string,
     * searching newest first. Returns 0 when no row has that date, and callers treat 0 as no row.
     * Unlike the dated lookups above, it does not stop early and may scan the whole table.
     */
    public int getIdFromRecord(String date_string) throws ParseException {

        int result = 0;

        Cursor c = ClientDatabaseHelper.GetInstance().getSkinConditionCursor();
        if( c.moveToLast() ){
            if (date_string.equals(c.getString(1))){
                result = c.getInt(0);
                c.close();
                return result;
            }
        }

        // Goes on from the last row toward the first. An empty cursor ends the loop at once.
        while( c.moveToPrevious() ){
            if (date_string.equals(c.getString(1))){
                result = c.getInt(0);
                c.close();
                return result;
            }
        }

        c.close();
        return result;

    }

    /**
     * True when date_string falls within the first and last history dates, inclusive. A day inside
     * that range with no row still counts as true.
     */
    public boolean IfDateInRecord(String date_string){

        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",  Locale.US);

        Cursor c = ClientDatabaseHelper.GetInstance().getSkinConditionCursor();

        String last_date = "";
        String first_date = "";


        if( c.moveToLast() ){
            last_date = c.getString(1);
        }

        if( c.moveToFirst() ){
            first_date = c.getString(1);
        }
        c.close();

            try {
                Date today = formatter.parse(date_string);
                // With an empty table, last_date and first_date stay empty, the parse throws, and
                // the method returns false. An unparseable date_string also returns false.
                Date last = formatter.parse(last_date);
                Date first = formatter.parse(first_date);

                // Only the first and last rows bound the range, so rows must be in ascending date
                // order for this test to mean anything.
                if( today.before(first)  || today.after(last)  ){
                    return false;
                } else{
                    return true;
                }

            } catch (ParseException e) {
                e.printStackTrace();
            }

            return false;


    }

    /**
     * Returns null when the text is not valid Base64, because the exception is caught. Callers
     * test for null to fall back to a default image.
     */
    public Bitmap StringToBitMap(String encodedString) {
        try {
            byte[] encodeByte = Base64.decode(encodedString, Base64.DEFAULT);
            // BitmapFactory returns null when the bytes are not a decodable image.
            Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0,
                    encodeByte.length);
            return bitmap;
        } catch (Exception e) {
            e.getMessage();
            return null;
        }
    }

    /**
     * Turns a stored routine into a short label for display. An empty routine gives an empty
     * string.
     */
    public String rephraseUsage(String orig_usage) {

        String result = "";

        if (orig_usage.length()==0){
            return result;
        }

        // checks if routine is interval based
        char firstChar = orig_usage.charAt(0);
        boolean isDigit = Character.isDigit(firstChar);

        // An interval routine becomes the localized word for every, the gap, and the singular day
        // word for 1 or the plural word otherwise.
        if(isDigit){

            String[] parts = orig_usage.split("\\s+");
            int days_gap = Integer.parseInt( parts[0]);

            if (days_gap == 1){
                result = mContext.getString(R.string.every) + " " + String.valueOf(days_gap) + " " + mContext.getString(R.string.day);
            }else{
                result = mContext.getString(R.string.every) + " " + String.valueOf(days_gap) + " " + mContext.getString(R.string.days2);
            }

        }else{

            // Weekday routines list days from Monday to Sunday, whatever their stored order. For
            // example, Monday Morning, Thursday Night and Sunday Morning give "M R Sun " with a
            // trailing space. Thursday is written R.
            if(orig_usage.contains("Monday Morning") || orig_usage.contains("Monday Night")){
                result += "M ";
            }
            if(orig_usage.contains("Tuesday Morning") || orig_usage.contains("Tuesday Night")){
                result += "T ";
            }
            if(orig_usage.contains("Wednesday Morning") || orig_usage.contains("Wednesday Night")){
                result += "W ";
            }
            if(orig_usage.contains("Thursday Morning") || orig_usage.contains("Thursday Night")){
                result += "R ";
            }
            if(orig_usage.contains("Friday Morning") || orig_usage.contains("Friday Night")){
                result += "F ";
            }
            if(orig_usage.contains("Saturday Morning") || orig_usage.contains("Saturday Night")){
                result += "Sat ";
            }
            if(orig_usage.contains("Sunday Morning") || orig_usage.contains("Sunday Night")){
                result += "Sun ";
            }

        }

        return result;

    }

    /**
     * Collects, in cursor order, the date of each history row whose morning or night list holds
     * product_id as an exact token.
     */
    public ArrayList<String> getDatesFromProductID(String product_id) throws ParseException {

        ArrayList<String> result = new ArrayList<>();

        Cursor c = ClientDatabaseHelper.GetInstance().getSkinConditionCursor();

        while( c.moveToNext() ){

            String date_string = c.getString(1);

            String product_used_day = c.getString(2);
            String product_used_night = c.getString(3);

            String[] day_ids = product_used_day.split("\\s");
            String[] night_ids = product_used_night.split("\\s");

            // Token matching after the split keeps id "1" from matching "12".
            if(Arrays.asList(day_ids).contains(product_id) || Arrays.asList(night_ids).contains(product_id)){
                result.add(date_string);
            }

        }

        return result;

    }

    /**
     * Returns the ids of the first five products in cursor order, each with a leading space, e.g.
     * " 1 2 3 4 5". With fewer products, the string is shorter.
     */
    public String getDefaultLastUseItems(){

        String result = "";

        Cursor c = ClientDatabaseHelper.GetInstance().getProductCursor();

        int max_count = 5;
        int count = 0;

        while(c.moveToNext()){

            result += " " + String.valueOf( c.getInt(0));

            count += 1;

            if(count >= max_count){
                break;
            }

        }
        c.close();

        return result;

    }

    /**
     * Upgraded users get the id string saved under "Last Time Use", or an empty string if none was
     * saved. Other users get the first five products.
     */
    public String getLastUseItems(Activity activity){

        if(isPro(activity)){

            String result = "";

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

            result = prefs.getString("Last Time Use", "");

            return result;

        }else{

            return getDefaultLastUseItems();

        }

    }

    /**
     * Returns how many days ago a product was last used, looking back through at most 30 history
     * rows. The result is 0 when the newest row lists it, and 31 when it is not found in that
     * window or the table is empty.
     */
    public int getLastUseDays(String productID){

        Cursor c = ClientDatabaseHelper.GetInstance().getSkinConditionCursor();

        int last_use_count = 0;
        int recent_count = 0;
        int check_days = 30;

        if( c.moveToLast() ){

            String date_string = c.getString(1);

            String product_used_day = c.getString(2);
            String product_used_night = c.getString(3);

            String[] day_ids = product_used_day.split("\\s");
            String[] night_ids = product_used_night.split("\\s");

            if(Arrays.asList(day_ids).contains(productID) || Arrays.asList(night_ids).contains(productID)){

                // A match in the newest row returns 0 straight away.
                return last_use_count;

            }else{
                // The newest row has now been checked, so one row of the window is used up.
                recent_count = 1;
            }
        }

        while( c.moveToPrevious() ){

            // Worked count: the newest row plus 29 earlier rows are examined. On the 30th row
            // back, recent_count reaches 30 and the method returns 31 without checking it.
            if(recent_count >= check_days){
                return check_days+1;
            }


            String date_string = c.getString(1);

            String product_used_day = c.getString(2);
            String product_used_night = c.getString(3);

            String[] day_ids = product_used_day.split("\\s");
            String[] night_ids = product_used_night.split("\\s");

            if(Arrays.asList(day_ids).contains(productID) || Arrays.asList(night_ids).contains(productID)){

                // Days are counted from the matching row's date to today's date, not to the newest
                // row. A row three days before today returns 3.
                last_use_count = (int) Daybetween(date_string, getCurrentDateString());
                return last_use_count;

            }

            recent_count += 1;

        }

        return check_days+1;

    }

    /**
     * Counts rated history rows, other than today's, in which the product appears in either slot.
     * A row counts as rated when its overall score in column 8 is non-zero.
     */
    public int getValidRecordCountFromProductID(String product_id) {

        Cursor c = ClientDatabaseHelper.GetInstance().getSkinConditionCursor();

        int result = 0;

        while( c.moveToNext() ){

            String date_string = c.getString(1);

            // Today's row is skipped, because it may not have been rated yet.
            if (date_string.equals(getCurrentDateString())){
                continue;
            }

            String product_used_day = c.getString(2);
            String product_used_night = c.getString(3);

            String[] day_ids = product_used_day.split("\\s");
            String[] night_ids = product_used_night.split("\\s");

            if(Arrays.asList(day_ids).contains(product_id) || Arrays.asList(night_ids).contains(product_id)){

                // Rows with overall score 0.0 are treated as unrated and not counted.
                if (c.getDouble(8) != 0.0) {
                    result++;
                }

            }

        }

        return result;

    }

    /**
     * Dates of rows whose blemish score in column 4 is non-zero, in cursor order. Unrated days are
     * left out.
     */
    public ArrayList<String> getDatesHasRecord(){

        ArrayList<String> result = new ArrayList<>();

        Cursor c = ClientDatabaseHelper.GetInstance().getSkinConditionCursor();

        while( c.moveToNext() ){

            String date_string = c.getString(1);

            if(c.getDouble(4) != 0.0){
                result.add(date_string);
            }

        }

        return result;

    }

    /**
     * Builds the single radar data set. Its five values must stay in the same order as the axis
     * labels in drawRadarChart.
     */
    public void setRadarData(Context context, RadarChart chart, double overall, double blemish, double clarity, double sensitivity, double texture) {

        Typeface tfRegular = ResourcesCompat.getFont(context, R.font.nunito_light);

        ArrayList<RadarEntry> entries1 = new ArrayList<>();

        // Entry order: overall, blemish, clarity, sensitivity, texture.
        entries1.add(new RadarEntry((float)overall));
        entries1.add(new RadarEntry((float)blemish));
        entries1.add(new RadarEntry((float)clarity));
        entries1.add(new RadarEntry((float)sensitivity));
        entries1.add(new RadarEntry((float)texture));

        RadarDataSet set1 = new RadarDataSet(entries1, "");
        set1.setColor(context.getColor(R.color.colorPrimary));
        set1.setFillColor(context.getColor(R.color.colorPrimaryLight));
        set1.setDrawFilled(true);
        set1.setFillAlpha(180);

        set1.setLineWidth(2f);
        set1.setDrawHighlightCircleEnabled(true);
        set1.setDrawHighlightIndicators(false);

        ArrayList<IRadarDataSet> sets = new ArrayList<>();
        sets.add(set1);

        RadarData data = new RadarData(sets);
        data.setValueTypeface(tfRegular);
        data.setValueTextSize(11.0f);
        data.setDrawValues(true);
        data.setValueTextColor(context.getColor(R.color.colorTextDark));

        // With the pattern "#.#", 4.0 shows as 4 and 3.46 as 3.5.
        DecimalFormat df = new DecimalFormat("#.#");
        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                return df.format(value);
            }
        });

        chart.setData(data);
        chart.invalidate();

    }

    /**
     * Sets up the radar chart's web, data, axis labels and fixed 0 to 5 scale. With animate true,
     * it runs an 800 ms ease-in-out animation on both axes.
     */
    public void drawRadarChart(Context context, RadarChart chart, double overall, double blemish, double clarity, double sensitivity, double texture, boolean animate) {

        Typeface tfRegular = ResourcesCompat.getFont(context, R.font.nunito_regular);

        chart.getDescription().setEnabled(false);

        chart.setWebLineWidth(1f);
        chart.setWebColor(context.getColor(R.color.colorAccent));
        chart.setWebLineWidthInner(1f);
        chart.setWebColorInner(context.getColor(R.color.colorAccent));
        chart.setWebAlpha(100);

        setRadarData(context, chart, overall, blemish, clarity, sensitivity, texture);

        if(animate){
            chart.animateXY(800, 800, Easing.EaseInOutQuad);
        }


        XAxis xAxis = chart.getXAxis();
        xAxis.setTypeface(tfRegular);
        xAxis.setTextSize(12f);
        DecimalFormat df = new DecimalFormat("#.#");

        // Label order matches the entry order in setRadarData. Reordering one without the other
        // mislabels the scores.
        final String[] values = {context.getString(R.string.overall), context.getString(R.string.blemish), context.getString(R.string.clarity), context.getString(R.string.sensitivity), context.getString(R.string.texture) };

        xAxis.setValueFormatter(new IndexAxisValueFormatter(values));

        xAxis.setTextColor(context.getColor(R.color.colorTextLight));

        YAxis yAxis = chart.getYAxis();
        yAxis.setTypeface(tfRegular);
        yAxis.setLabelCount(5, false);
        // A fixed 0 to 5 range keeps charts for different days on the same scale.
        yAxis.setAxisMinimum(0f);
        yAxis.setAxisMaximum(5f);

        // Comes after the call with 5, so the chart is left with a forced count of 6.
        yAxis.setLabelCount(6, true);
        yAxis.setDrawLabels(false);

        Legend l = chart.getLegend();
        l.setEnabled(false);

        chart.invalidate();

    }

    /**
     * Draws one line series whose entries are indexed from 0 to days-1, labeled by position from
     * date_list. bg_fill true gives a plain sparkline: no circles, a solid light fill, and no
     * labels or legend. bg_fill false draws circles, uses the given fill drawable and shows full
     * axes.
     */
    public void drawLineChart(LineChart chart, String chart_name, ArrayList<Entry> value_list, ArrayList<String> date_list, ArrayList<String> ratings_list, int color, Drawable fill, int days, boolean bg_fill){

        LineDataSet set1 = new LineDataSet(value_list, chart_name);

        // setDataFormat runs before the fill is set, and each branch then sets its own fill.
        if(bg_fill){
            setDataFormat(set1, color, false);
            set1.setFillColor(mContext.getColor(R.color.colorPrimaryLight));
            set1.setDrawFilled(true);
        }else{
            setDataFormat(set1, color, true);
            set1.setFillDrawable(fill);
            set1.setDrawFilled(true);
        }

        ArrayList<ILineDataSet> dataSets = new ArrayList<>();
        dataSets.add(set1);
        LineData data = new LineData(dataSets);
        data.setValueTextColor( mContext.getResources().getColor( R.color.colorTextDark ) );

        data.setValueFormatter(new ValueFormatter() {
            @Override
            public String getFormattedValue(float value) {
                if(value > 0){
                    return super.getFormattedValue(value);
                }else{
                    return "";
                }

            }
        });

        Typeface tf = ResourcesCompat.getFont(mContext, R.font.nunito_regular);
        data.setValueTypeface( tf  );

        chart.setData(data);

        XAxis xAxis = chart.getXAxis();
        xAxis.setAxisMinimum(0f);
        // With days = 7, the x axis spans indices 0 to 6, one slot per day, even when some days
        // have no entry.
        xAxis.setAxisMaximum( (float)(days) -  1f);
        xAxis.setValueFormatter(new IndexAxisValueFormatter(date_list));

        if(bg_fill){
            setLineFormatSimple(chart);
        }else{
            setLineFormat(chart);
        }

        chart.invalidate();

    }

    /**
     * Shared styling for a line set. Values are always hidden here, so only the line, its circles
     * and its fill appear.
     */
    public void setDataFormat(LineDataSet set, int color, boolean draw_circle){

        set.setColor(color);
        set.setCircleColor(color);
        set.setLineWidth(2f);
        set.setCircleRadius(3.5f);
        set.setValueTextSize(10f);
        set.setValueTextColor( color );
        set.setFormSize(10f);
        set.setDrawValues(false);

        if(draw_circle){
            set.setDrawCircles(true);
        }else{
            set.setDrawCircles(false);
        }

    }

    /**
     * Full line-chart styling: fixed x-axis labels at the bottom, left axis only, a legend at the
     * top left, and no drag or zoom.
     */
    private void setLineFormat(LineChart chart) {

        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setClickable(true);

        YAxis leftAxis = chart.getAxisLeft();


        XAxis xl = chart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);
        xl.setTextColor(mContext.getResources().getColor(R.color.colorTextDark));
        xl.setGridColor(mContext.getResources().getColor(R.color.line));
        xl.setAxisLineColor( mContext.getResources().getColor(R.color.colorTextLight) );

        leftAxis.setLabelCount(5, true);
        // The 5.1 maximum places a value of 5 slightly below the top edge instead of on it.
        leftAxis.setAxisMaximum(5.1f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(5);

        leftAxis.setXOffset(12f);
        leftAxis.setTextColor(mContext.getResources().getColor(R.color.colorTextDark));
        leftAxis.setGridColor(mContext.getResources().getColor(R.color.line));
        leftAxis.setAxisLineColor( mContext.getResources().getColor(R.color.colorTextLight) );

        chart.getAxisRight().setEnabled(false);

        Legend l = chart.getLegend();
        l.setVerticalAlignment(Legend.LegendVerticalAlignment.TOP);
        l.setHorizontalAlignment(Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setYOffset(16f);
        l.setTextSize(12f);
        l.setTextColor( mContext.getResources().getColor(R.color.colorTextMedium));
        l.setForm(Legend.LegendForm.LINE);

        l.setWordWrapEnabled(true);

        chart.getDescription().setEnabled(false);

        Typeface tf = ResourcesCompat.getFont(mContext, R.font.nunito_regular);

        l.setTypeface(tf);
        xl.setTypeface(tf);
        leftAxis.setTypeface(tf);

    }

    /**
     * Compact styling: the same 0 to 5.1 range, but no axis labels, no legend and no click
     * handling.
     */
    private void setLineFormatSimple(LineChart chart) {

        chart.setDragEnabled(false);
        chart.setScaleEnabled(false);
        chart.setClickable(false);

        YAxis leftAxis = chart.getAxisLeft();


        XAxis xl = chart.getXAxis();
        xl.setPosition(XAxis.XAxisPosition.BOTTOM);

        leftAxis.setLabelCount(5, true);
        leftAxis.setAxisMaximum(5.1f);
        leftAxis.setAxisMinimum(0f);
        leftAxis.setLabelCount(5);

        leftAxis.setAxisLineColor( mContext.getResources().getColor(R.color.colorTextLight) );

        xl.setGridColor(mContext.getResources().getColor(R.color.line));
        leftAxis.setGridColor(mContext.getResources().getColor(R.color.line));

        xl.setAxisLineColor( mContext.getResources().getColor(R.color.colorTextLight) );

        chart.getAxisRight().setEnabled(false);

        Legend l = chart.getLegend();
        chart.getDescription().setEnabled(false);

        // Axis labels are turned off, so only the line, its fill and the grid lines remain.
        chart.getAxisLeft().setDrawLabels(false);
        chart.getAxisRight().setDrawLabels(false);
        chart.getXAxis().setDrawLabels(false);

        chart.getLegend().setEnabled(false);

    }

    /**
     * Reverses in place and returns the same list. For size 5, it swaps 0 with 4 and 1 with 3, and
     * index 2 stays.
     */
    public ArrayList<Entry> reverse(ArrayList<Entry> entry_list){

        for(int i=0; i < entry_list.size()/2; i++){
            Entry temp = entry_list.get(i);
            entry_list.set(i, entry_list.get(entry_list.size() - i -1));
            entry_list.set(entry_list.size() - i -1, temp);
        }

        return entry_list;

    }

    /**
     * Removes only the first exact token equal to id. For example, " 3 12 3" with id "3" splits to
     * "", "3", "12", "3" and rejoins as " 12 3". The empty leading token keeps the leading space,
     * and the second 3 stays.
     */
    public String removeIdFromString(String id, String input_string){

        // Splitting elements of String
        // by spaces using split
        String[] listOfStrings = input_string.split("\\s");
        List<String> list = new LinkedList<String>(Arrays.asList(listOfStrings));

        if( list.contains(id) ){
            int index = list.indexOf(id);
            list.remove(index);
        }

        // Joining with single spaces turns each empty token back into a space, so spacing next to
        // the removed id may change.
        String result = list.stream()
                .collect(Collectors.joining(" "));

        return result;

    }

    /**
     * Removes the product id from every history row, in both slots, and then deletes the product
     * row itself. The history update runs first, while the id is still known.
     */
    public void removeProduct(int id){

        // remove id from all history
        Cursor c = ClientDatabaseHelper.GetInstance().getSkinConditionCursor();

        while( c.moveToNext() ){

            int history_id = c.getInt(0);

            String morning = removeIdFromString(  String.valueOf(id), c.getString(2));
            String night = removeIdFromString(  String.valueOf(id), c.getString(3));

            // The morning string is passed with true and the night string with false.
            ClientDatabaseHelper.GetInstance().UpdateRoutineForSkinCondition(history_id, morning, true);
            ClientDatabaseHelper.GetInstance().UpdateRoutineForSkinCondition(history_id, night, false);

        }
        c.close();

        // Runs after the history cursor is closed.
        ClientDatabaseHelper.GetInstance().deleteProduct(id);

    }

    /**
     * True when the day before falls inside the recorded date range, by IfDateInRecord's
     * first-to-last test. If the date cannot be parsed, the fallback string is tested instead.
     */
    public boolean IfPreviousDayHasRecord(String current_date_str){

        String previous_date = "2000-00-00";

        try {
            previous_date = DecrementDate(current_date_str);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return IfDateInRecord(previous_date);

    }

    /**
     * Same range test for the day after current_date_str.
     */
    public boolean IfNextDayHasRecord(String current_date_str){

        String next_date = "2000-00-00";

        try {
            next_date = IncrementDate(current_date_str);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return IfDateInRecord(next_date);

    }

    /**
     * Same range test for two days after current_date_str, by incrementing twice.
     */
    public boolean IfNextNextDayHasRecord(String current_date_str){

        String next_date = "2000-00-00";

        try {
            next_date = IncrementDate(current_date_str);
            next_date = IncrementDate(next_date);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return IfDateInRecord(next_date);

    }

    /**
     * Shows a full-screen popup for one date: a radar chart of that day's scores, the notes, and
     * product images in two rows, morning then night. Previous and next dismiss this popup and
     * open a new one for the adjacent date, passing allow_edit on. Edit opens history editing for
     * upgraded users and the upgrade screen otherwise.
     */
    public void RecordPopup(View parentview, Activity activity, String date_str , boolean allow_edit){
        LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.analytics_popup, null);

        // create the popup window
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        boolean focusable = true; // lets taps outside the popup also dismiss it
        final PopupWindow popupWindow = new PopupWindow(popupView, width, height, focusable);

        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window token
        popupWindow.showAtLocation(parentview, Gravity.CENTER, 0, 0);

        Button close = popupView.findViewById(R.id.close);
        Button previous = popupView.findViewById(R.id.previous);
        Button next = popupView.findViewById(R.id.next);

        final TextView date = popupView.findViewById(R.id.date);

        RadarChart mRadarChart = popupView.findViewById(R.id.chart);

        final TextView notes = popupView.findViewById(R.id.notes);

        Button edit = popupView.findViewById(R.id.edit);

        edit.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(isPro(activity)){
                    Intent myIntent = new Intent(mContext, EditHistoryActivity.class);
                    myIntent.putExtra("Date", date_str);
                    mContext.startActivity(myIntent);
                }else{
                    Intent myIntent = new Intent(mContext, UpgradeActivity.class);
                    myIntent.putExtra("position",1);
                    mContext.startActivity(myIntent);
                }

                // The popup closes after either screen is started.
                popupWindow.dismiss();

            }
        });

        // A navigation button is hidden at the ends of the recorded range, so the user cannot step
        // outside it.
        if(allow_edit){
            // allow editing
            if( !IfPreviousDayHasRecord(date_str) ){
                previous.setVisibility(View.GONE);
            }

            if( !IfNextDayHasRecord(date_str) ){
                next.setVisibility(View.GONE);
            }
        }else{
            // dont allow editing

            edit.setVisibility(View.GONE);
            previous.setVisibility(View.GONE);
            next.setVisibility(View.GONE);

        }

        // get record from database
        int record_id = 0;
        try {
            record_id = getIdFromRecord( date_str );
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // With no row for the date, the date text is not set and no chart is drawn. The navigation
        // buttons become INVISIBLE, keeping their space, and the text that their listeners parse
        // is never set.
        if(record_id == 0){
            previous.setVisibility(View.INVISIBLE);
            next.setVisibility(View.INVISIBLE);
        }else{

            // The previous and next listeners read the date back from this text and parse it, so
            // it must stay in yyyy-MM-dd form.
            date.setText(date_str);

            Cursor c2 = ClientDatabaseHelper.GetInstance().getSkinConditionCursorById(record_id);

            if (c2 != null && c2.moveToFirst()){

                // The four sub-scores are cut to ints before charting, while overall keeps its
                // fraction.
                int blemish = (int) c2.getDouble(4);
                int clarity = (int)c2.getDouble(5);
                int sensitivity = (int) (c2.getDouble(6));
                int texture = (int) (c2.getDouble(7));

                DecimalFormat df = new DecimalFormat("0.0");
                double overall = c2.getDouble(8);

                drawRadarChart(mContext, mRadarChart, overall, blemish, clarity, sensitivity, texture, false);

                String product_used_day = c2.getString(2);
                String product_used_night = c2.getString(3);

                notes.setText(c2.getString(9));

                LinearLayout image_container = popupView.findViewById(R.id.image_container);
                LinearLayout image_container2 = popupView.findViewById(R.id.image_container2);

                // Converts 35 dp to pixels. The margin casts density to int first. At density
                // 2.625, the image is 91 px (91.875 cut) and the margin is 2 × 8 = 16 px, not 21.
                float width_height = 35 * mContext.getResources().getDisplayMetrics().density;
                int margins = 8 *(int)mContext.getResources().getDisplayMetrics().density;

                // A single LayoutParams object is shared by every image in both rows. The loops
                // set it to the same margins and gravity each time.
                LinearLayout.LayoutParams layoutParams
                        = new LinearLayout.LayoutParams(
                        (int)width_height,
                        (int)width_height);

                ArrayList<String> images_day = getImagesFromIds(product_used_day);

                for(int j=0; j< images_day.size(); j++){

                    layoutParams.setMargins(margins,0,margins,0);
                    layoutParams.gravity = Gravity.CENTER;

                    ImageView product_image = new ImageView(mContext);
                    Bitmap bitmap = StringToBitMap( images_day.get(j) );

                    // A null bitmap, from bad Base64 or an undecodable image, shows the default
                    // image, so each listed product still has a slot.
                    if( bitmap != null){

                        product_image.setImageBitmap( bitmap );

                        product_image.setLayoutParams(layoutParams);

                        product_image.setBackgroundResource( R.drawable.round_corner);
                        product_image.setClipToOutline(true);
                        image_container.addView(product_image);

                    }else{

                        product_image.setImageDrawable( ContextCompat.getDrawable(mContext, R.drawable.default_img) );
                        product_image.setLayoutParams(layoutParams);

                        product_image.setBackgroundResource( R.drawable.round_corner);
                        product_image.setClipToOutline(true);
                        image_container.addView(product_image);

                    }

                }

                ArrayList<String> images_night = getImagesFromIds(product_used_night);

                for(int j=0; j< images_night.size(); j++){

                    layoutParams.setMargins(margins,0,margins,0);
                    layoutParams.gravity = Gravity.CENTER;

                    ImageView product_image = new ImageView(mContext);
                    Bitmap bitmap = StringToBitMap( images_night.get(j) );

                    if( bitmap != null){

                        product_image.setImageBitmap( bitmap );

                        product_image.setLayoutParams(layoutParams);

                        product_image.setBackgroundResource( R.drawable.round_corner);
                        product_image.setClipToOutline(true);
                        image_container2.addView(product_image);

                    }else{
                        product_image.setImageDrawable( ContextCompat.getDrawable(mContext, R.drawable.default_img) );
                        product_image.setLayoutParams(layoutParams);

                        product_image.setBackgroundResource( R.drawable.round_corner);
                        product_image.setClipToOutline(true);
                        image_container2.addView(product_image);

                    }

                }

            }
            c2.close();

        }

        // The date comes from the TextView, not date_str, and is moved back one day.
        previous.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String previous_date = "";
                try {
                    previous_date = DecrementDate(date.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                    // Dismissing first means only one popup is open after each step.
                    popupWindow.dismiss();
                    RecordPopup(parentview, activity, previous_date, allow_edit);
            }
        });

        next.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String next_date = "";
                try {
                    next_date = IncrementDate(date.getText().toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                popupWindow.dismiss();
                RecordPopup(parentview, activity, next_date, allow_edit);
            }
        });

        close.setOnClickListener( new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
            }
        });



    }

    /**
     * Shows a short custom-layout toast, centered vertically, with message placed in the layout's
     * slider_des text view.
     */
    public void showToast(Activity activity, String message){

        LayoutInflater inflater = activity.getLayoutInflater();
        View layout = inflater.inflate(R.layout.toast,
                (ViewGroup) activity.findViewById(R.id.toast_layout_root));

        TextView text = layout.findViewById(R.id.slider_des);
        text.setText( message );

        Toast toast = new Toast(activity);
        toast.setGravity(Gravity.CENTER_VERTICAL , 0, 0);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.show();

    }

    /**
     * Product category labels, in the order their indexes are stored. Product rows store a
     * category as an index into the list built with all false (0 to 22). The default layering
     * order uses the same indexes. Inserting or reordering entries changes the meaning of stored
     * indexes. With all true, "All" is put first, shifting every category up by one.
     */
    public ArrayList<String> getTypeList(boolean all){

        ArrayList<String> result = new ArrayList<>();

        if (all){
            result.add( mContext.getString(R.string.all));
        }

        result.add( mContext.getString(R.string.makeup_removers));
        result.add( mContext.getString(R.string.cleansers));
        result.add( mContext.getString(R.string.exfoliators));
        result.add( mContext.getString(R.string.toners));
        result.add( mContext.getString(R.string.mists));
        result.add( mContext.getString(R.string.essences));
        result.add( mContext.getString(R.string.moisturizer));
        result.add( mContext.getString(R.string.face_serums));
        result.add( mContext.getString(R.string.acne_treatments));
        result.add( mContext.getString(R.string.face_masks));
        result.add( mContext.getString(R.string.sheet_masks));
        result.add( mContext.getString(R.string.eye_masks));
        result.add( mContext.getString(R.string.eye_creams));
        result.add( mContext.getString(R.string.night_creams));
        result.add( mContext.getString(R.string.neck_cream));
        result.add( mContext.getString(R.string.face_oils));
        result.add( mContext.getString(R.string.bbcc));
        result.add( mContext.getString(R.string.sunscreen));
        result.add( mContext.getString(R.string.cleansing_brushes));
        result.add( mContext.getString(R.string.hair_removal));
        result.add( mContext.getString(R.string.teeth_whitening));
        result.add( mContext.getString(R.string.lip_balms));
        result.add( mContext.getString(R.string.other));

        return result;

    }

    /**
     * An index outside 0 to 22 throws IndexOutOfBoundsException.
     */
    public String getCategoryStr(int i){

        ArrayList<String> category_list = getTypeList(false);
        String category = category_list.get(i);

        return category;

    }

    /**
     * Returns -1 when the label is not found. Labels come from localized resources, so the lookup
     * must use text in the current language.
     */
    public int getCategoryIndex(String category){

        ArrayList<String> category_list = getTypeList(false);
        int result = category_list.indexOf(category);

        return result;
    }

    /**
     * Reads the user's layering order, a JSON list of category indexes saved under "Layering
     * Order". When nothing is saved, it returns the default order.
     */
    public ArrayList<Integer> getLayerOrder(){

        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        //Retrieve the values
        Gson gson = new Gson();
        String json = prefs.getString("Layering Order", null);
        Type type = new TypeToken<ArrayList<Integer>>() {}.getType();

        ArrayList<Integer> result;

        if (json != null){

            result = gson.fromJson(json, type);

        } else{

            result = getDefaultLayerOrder();

        }

        return result;

    }

    /**
     * Position of a category in the layering order, or -1 if it is missing. For a stored order of
     * 2, 0, 1, getOrder(0) returns 1.
     */
    public int getOrder(int category_index){

        ArrayList<Integer> layer_order = getLayerOrder();
        int result = layer_order.indexOf(category_index);

        return result;

    }

    /**
     * Identity order, 0 to 22, one entry for each category from getTypeList(false).
     */
    public ArrayList<Integer> getDefaultLayerOrder(){

        ArrayList<String> category_list = getTypeList(false);
        ArrayList<Integer> result = new ArrayList<>();
        for(int i=0; i<category_list.size(); i++){
            result.add(i);
        }

        return result;

    }

    /**
     * The upgrade flag is stored as the string "true". Any other value, including a missing one,
     * reads as false.
     */
    public boolean isPro(Activity activity){

            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

            String upgrade_string = prefs.getString("Upgrade", "false");

            if (upgrade_string.equals("true")){

                return true;

            }else{

                return false;

            }
    }

    /**
     * Once the record count reaches 7, "Loyal User" is saved as true. After that it returns true
     * without consulting the database again, even if records are later removed.
     */
    public boolean loyalDiscount(Activity activity){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        Boolean result = prefs.getBoolean("Loyal User", false);

        if(!result){

            if( ClientDatabaseHelper.GetInstance().getRecordsCount() >= 7 ){

                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                editor.putBoolean("Loyal User", true);
                editor.apply();
                result = true;

            }

        }

        return result;

    }

    /**
     * Whole days between two yyyy-MM-dd strings. Returns 0 if either string
     * cannot be parsed.
     */
    public long Daybetween(String previous, String current) {

        // If previous is later than current, the count is negative, so one day later gives -1.
        long result = 0;

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd",  Locale.US);

        try {
            Date d1 = sdf.parse(previous);
            Date d2 = sdf.parse(current);
            // The same rounded count as betweenDates, so a day of 23 or 25 hours across a
            // daylight-saving change still counts as one.
            result = betweenDates(d1, d2);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;

    }

    /**
     * Shows a full-screen upgrade prompt with its animation style. Cancel only closes it.
     */
    public void upgradePopup2(View view){

        // inflate the layout of the popup window
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View popupView = inflater.inflate(R.layout.upgrade_popup2, null);

        // create the popup window
        int width = LinearLayout.LayoutParams.MATCH_PARENT;
        int height = LinearLayout.LayoutParams.MATCH_PARENT;
        boolean focusable = true; // lets taps outside the popup also dismiss it
        final PopupWindow upgradeWindow = new PopupWindow(popupView, width, height, focusable);

        upgradeWindow.setAnimationStyle(R.style.Animation_popupWindow);
        // show the popup window
        // which view you pass in doesn't matter, it is only used for the window token
        upgradeWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

        // dismiss the popup window when touched

        TextView cancel = popupView.findViewById(R.id.cancel);
        TextView confirm = popupView.findViewById(R.id.confirm);
        ImageView icon = popupView.findViewById(R.id.diamond);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                upgradeWindow.dismiss();
            }
        });

        // Confirm and the diamond icon both open UpgradeActivity and then close the prompt.
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent go  = new Intent(mContext, UpgradeActivity.class);
                mContext.startActivity(go);
                upgradeWindow.dismiss();
            }
        });

        icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent go  = new Intent(mContext, UpgradeActivity.class);
                mContext.startActivity(go);
                upgradeWindow.dismiss();
            }
        });

    }

    /**
     * Returns a new bitmap rotated by angle degrees, with filtering on. At 90 degrees, a 400×300
     * bitmap comes out 300×400. Returns null if memory runs out, so callers must check for null.
     */
    public Bitmap rotateImage(Bitmap bitmap, float angle) {

        Matrix matrix = new Matrix();
        matrix.postRotate(angle);

        Bitmap rotatedBitmap = null;

        try{
            rotatedBitmap = Bitmap.createBitmap(
                    bitmap,
                    0,
                    0,
                    bitmap.getWidth(),
                    bitmap.getHeight(),
                    matrix,
                    true);
        }catch (OutOfMemoryError e){
            e.printStackTrace();
        }

        return  rotatedBitmap;
    }

}
