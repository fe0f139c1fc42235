/*
 * Supplies the rows of a home-screen widget list: the products of the current morning or night
 * routine, each shown with its name and image. initData builds the list when the factory is
 * created and again each time the widget's data is marked changed, preferring today's record ids
 * and falling back to the routine's ids; getViewAt then renders one row from that list.
 */
package com.sylalix.skincare;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class DataProvider implements RemoteViewsService.RemoteViewsFactory {
    Context mContext = null;
    /**
     * Rebuilt by initData; getCount and getViewAt read it.
     */
    List<MyItem> myItems = new ArrayList<>();

    public DataProvider(Context context, Intent intent) {
        mContext = context;
    }

    @Override
    public void onCreate() {
        // Parse or IO failures are only printed, leaving myItems as it was.
        try {
            initData();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDataSetChanged() {
        try {
            initData();
        } catch (ParseException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {

    }

    @Override
    public int getCount() {
        return myItems.size();
    }

    @Override
    public RemoteViews getViewAt(int position) {
        RemoteViews remoteViews = new RemoteViews(mContext.getPackageName(),
                R.layout.single_widget_routine_item);

        // A position past the end of the list returns the loading view; returning null there lets
        // the platform show its default loading row.
        if (position >= getCount()) {
            return getLoadingView();
        }

        remoteViews.setTextViewText(R.id.name, myItems.get(position).mName);

        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(mContext);
        // Preference value 0, also the default when unset, selects dark text; any other value
        // selects light text.
        int colorMode = pref.getInt("Widget Color Mode", 0);
        if (colorMode==0)
            remoteViews.setTextColor(R.id.name, mContext.getColor(R.color.colorTextDark));
        else
            remoteViews.setTextColor(R.id.name, mContext.getColor(R.color.colorWidgetLightText));

        // A missing or undecodable image falls back to the default drawable.
        Bitmap bitmap = StringToBitMap(myItems.get(position).mBitmap);
        if(bitmap!=null)
            remoteViews.setImageViewBitmap(R.id.img,bitmap);
        else
            remoteViews.setImageViewResource(R.id.img,R.drawable.default_img);


        // An empty fill-in intent makes a click on the row container fire the collection's click
        // template, if one is set on the widget.
        Intent fillInIntent = new Intent();
        remoteViews.setOnClickFillInIntent(R.id.widgetItemContainer, fillInIntent);
        return remoteViews;
    }

    @Override
    public RemoteViews getLoadingView() {
        return null;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, and hasStableIds is false, so the host cannot match rows by id
        // across refreshes.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }


    /**
     * Decodes a Base64 string into a bitmap; malformed Base64 throws and is caught, and bytes that
     * are not an image make decodeByteArray return null, so both cases yield null.
     */
    public Bitmap StringToBitMap(String sourceString)
    {
        Bitmap bit = null;
        String outStr = null;
        try {
            byte[] bytearray = Base64.decode(sourceString,
                    Base64.DEFAULT);
            bit = BitmapFactory.decodeByteArray(bytearray, 0, bytearray.length);
        } catch (Exception e) {
            outStr = e.getMessage();
        }
        return bit;

    }

    public void initData() throws ParseException, IOException {

        HelperFunctions helperFunctions = new HelperFunctions(mContext);
        String routine = helperFunctions.getCurrentTime();
        String date = helperFunctions.getCurrentDateString();

        // Only Morning and Night are handled; any other value leaves myItems unchanged.
        if(routine.equals("Morning")){
            String ids = helperFunctions.getDayIdsFromRecord(date);

            // An id string of three spaces is treated as no record for today, so the routine's
            // default ids are used instead.
            if(ids.equals("   ")){

                Log.e("record", ids);
                // If NO RECORD
                String ids_from_routines = helperFunctions.getIdsFromRoutines(routine,date);
                myItems = helperFunctions.getItemsFromIds(ids_from_routines);
            }
            else
            {
                myItems = helperFunctions.getItemsFromIds(helperFunctions.getDayIdsFromRecord(date));
            }
        }

        if(routine.equals("Night")){
            String ids = helperFunctions.getNightIdsFromRecord(date);

            if(ids.equals("   ")){
                Log.e("record", ids);

                // If NO RECORD
                String ids_from_routines = helperFunctions.getIdsFromRoutines(routine,date);
                myItems = helperFunctions.getItemsFromIds(ids_from_routines);
            }
            else
            {
                myItems = helperFunctions.getItemsFromIds(ids);

            }
        }

        // Sorts ascending by the order value of each item's type; Collections.sort is stable, so
        // items of equal order keep their loaded order.
        Collections.sort(myItems, new Comparator<MyItem>() {
            public int compare(MyItem r1, MyItem r2) {
                
                return helperFunctions.getOrder(r1.mType) - helperFunctions.getOrder(r2.mType);
            }
        });

    }
}
