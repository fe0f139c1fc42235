/*
 * Refreshes every placed home-screen widget of this provider. Each one gets today's date text, a
 * sun or moon icon, a light or dark look taken from shared preferences, a list backed by
 * WidgetService, and a click template that opens MainActivity.
 */
package com.sylalix.skincare;

import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.RemoteViews;

import java.text.ParseException;

/**
 * Implementation of App Widget functionality.
 */
public class AppWidget extends AppWidgetProvider {

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager,
                         int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            try {
                RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.app_widget);
                HelperFunctions helperFunctions = new HelperFunctions(context);
                // A ParseException from any call in this block skips the remaining steps for this
                // widget id, including updateAppWidget, and the loop moves on to the next id.
                views.setTextViewText(R.id.date, helperFunctions.getDateStr(helperFunctions.getCurrentDateString()));

                //set widget icon
                if (helperFunctions.getCurrentTime().equals("Morning")) {
                    views.setImageViewResource(R.id.day, R.drawable.sun);
                } else {
                    views.setImageViewResource(R.id.day, R.drawable.moon);
                }
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
                // Mode 0, which is also the default when the key is unset, selects the light
                // bubble with dark text; any other stored value selects the dark style.
                if (sp.getInt("Widget Color Mode", 0) == 0) {
                    views.setInt(R.id.layout, "setBackgroundResource", R.drawable.widget_bubble);
                    views.setTextColor(R.id.date, context.getColor(R.color.colorTextDark));
                } else {
                    views.setInt(R.id.layout, "setBackgroundResource", R.drawable.widget_bubble_dark); // set night mode background
                    views.setTextColor(R.id.date, context.getColor(R.color.colorWidgetLightText)); // set night mode text color
                }

                Intent intent = new Intent(context, WidgetService.class);
                views.setRemoteAdapter(R.id.listview, intent);


                Intent clickIntent = new Intent(context, MainActivity.class);
                // Rows of a RemoteViews collection use a pending-intent template rather than their
                // own PendingIntents, and the task stack builder places MainActivity's declared
                // parent activities beneath it.
                PendingIntent clickPI = TaskStackBuilder.create(context)
                        .addNextIntentWithParentStack(clickIntent)
                        .getPendingIntent(0,
                                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
                views.setPendingIntentTemplate(R.id.listview, clickPI);

                AppWidgetManager mgr = AppWidgetManager.getInstance(context);
                ComponentName cpn = new ComponentName(context, AppWidget.class);
                // Asks every widget of this provider, not only the current id, to reload its list
                // from WidgetService; because the call sits inside the loop, it runs once for each
                // id being updated.
                mgr.notifyAppWidgetViewDataChanged(mgr.getAppWidgetIds(cpn), R.id.listview);

                appWidgetManager.updateAppWidget(appWidgetId, views);

            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onDisabled(Context context) {
    }
}
