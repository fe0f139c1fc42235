/*
 * Robolectric tests of the home-screen widget and its colour settings. Widgets are placed through
 * the shadow AppWidgetManager, which inflates the views the provider sends, and the list is filled
 * by calling WidgetService's factory directly. The default time zone is moved so that the current
 * hour is morning or night. Products and today's skin-condition record are seeded through
 * TestSupport. The tests then check the sun or moon icon, the text colours for "Widget Color Mode"
 * (0 white, 1 grey) and the product names in the list.
 */
package com.sylalix.skincare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Captured when the test instance is built, so restoreZone can undo the change atHour makes.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private final ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    /** Calendar.getInstance() follows the default zone: picks one in which it is now hour o'clock. */
    private static void atHour(int hour) {
        // Current UTC hour, 0..23, taken from epoch milliseconds.
        long utcHour = System.currentTimeMillis() / 3600000 % 24;
        // Offset in hours within -12..11. For hour 9 at UTC hour 20: (9 - 20 + 36) % 24 - 12 = 1 -
        // 12 = -11, and 20 - 11 = 9.
        int shift = (int) ((hour - utcHour + 36) % 24) - 12;
        // A fixed-offset zone with no daylight saving.
        TimeZone.setDefault(new SimpleTimeZone(shift * 3600000, "Test"));
    }

    private static int textColor(View widget, int id) {
        return ((TextView) widget.findViewById(id)).getCurrentTextColor();
    }

    private static int imageRes(View widget) {
        // The day/night icon is identified by the drawable resource it was inflated from.
        return shadowOf(((ImageView) widget.findViewById(R.id.day)).getDrawable()).getCreatedFromResId();
    }

    /** The widget list as its host fills it: WidgetService's factory, one row per item. */
    private List<View> listRows() {
        // Drives the factory the way a host would: onCreate first, then getCount and getViewAt for
        // each row, with each view applied into a throwaway FrameLayout parent.
        RemoteViewsService.RemoteViewsFactory factory = Robolectric.setupService(WidgetService.class)
                .onGetViewFactory(new Intent(app, WidgetService.class));
        factory.onCreate();
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < factory.getCount(); i++) {
            rows.add(factory.getViewAt(i).apply(app, new FrameLayout(app)));
        }
        return rows;
    }

    private List<String> listNames() {
        List<String> names = new ArrayList<>();
        for (View row : listRows()) {
            names.add(((TextView) row.findViewById(R.id.name)).getText().toString());
        }
        return names;
    }

    private HelperFunctions products() {
        // No schedules; the tests' record strings refer to these products as ids 1, 2 and 3.
        TestSupport.addProduct("Gel cleanser", 1, "", "");
        TestSupport.addProduct("Oil remover", 0, "", "");
        TestSupport.addProduct("Night cream", 13, "", "");
        return new HelperFunctions(app);
    }

    @Test
    public void colourButtonsSaveModeSwitchPreviewAndRedrawPlacedWidgets() {
        // Two widgets are placed first, so a colour change has to redraw each widget already
        // placed.
        int[] ids = widgets.createWidgets(AppWidget.class, R.layout.app_widget, 2);
        WidgetActivity activity = Robolectric.buildActivity(WidgetActivity.class).setup().get();
        ImageView preview = activity.findViewById(R.id.preview);
        // White is the default choice.
        assertTrue(((RadioButton) activity.findViewById(R.id.radioButtonWhite)).isChecked());

        activity.findViewById(R.id.radioButtonGrey).performClick();
        // Grey stores mode 1, shows the dark preview and gives every placed widget the light text
        // colour.
        assertEquals(1, TestSupport.prefs().getInt("Widget Color Mode", -1));
        assertEquals(R.drawable.widget_preview_dark, shadowOf(preview.getDrawable()).getCreatedFromResId());
        for (int id : ids) {
            assertEquals(app.getColor(R.color.colorWidgetLightText), textColor(widgets.getViewFor(id), R.id.date));
        }

        activity.findViewById(R.id.radioButtonWhite).performClick();
        assertEquals(0, TestSupport.prefs().getInt("Widget Color Mode", -1));
        assertEquals(R.drawable.widget_preview, shadowOf(preview.getDrawable()).getCreatedFromResId());
        for (int id : ids) {
            assertEquals(app.getColor(R.color.colorTextDark), textColor(widgets.getViewFor(id), R.id.date));
        }
    }

    @Test
    public void morningWidgetShowsDateSunAndMorningRecordAndOpensMain() throws Exception {
        atHour(9);
        HelperFunctions helper = products();
        String today = helper.getCurrentDateString();
        // Day ids " 1 2" and night id " 3"; at 9 o'clock the widget is expected to show the day
        // products.
        TestSupport.db().insertProductForSkinCondition(today, " 1 2", " 3");

        View widget = widgets.getViewFor(widgets.createWidget(AppWidget.class, R.layout.app_widget));
        assertEquals(helper.getDateStr(today), ((TextView) widget.findViewById(R.id.date)).getText().toString());
        assertEquals(R.drawable.sun, imageRes(widget));
        assertEquals(app.getColor(R.color.colorTextDark), textColor(widget, R.id.date));
        // The list's tap action is read from the view tag, and the last of its saved intents names
        // MainActivity.
        PendingIntent tap = (PendingIntent) widget.findViewById(R.id.listview).getTag();
        Intent[] opens = shadowOf(tap).getSavedIntents();
        assertEquals(MainActivity.class.getName(), opens[opens.length - 1].getComponent().getClassName());

        // The names do not follow the record's id order: id 2 (Oil remover) comes before id 1 (Gel
        // cleanser).
        assertEquals(List.of("Oil remover", "Gel cleanser"), listNames());
    }

    @Test
    public void nightWidgetInGreyModeShowsMoonAndNightRecord() throws Exception {
        atHour(20);
        HelperFunctions helper = products();
        // Night ids " 3 1"; at 20 o'clock two rows are expected, with Gel cleanser first even
        // though id 3 comes first in the record.
        TestSupport.db().insertProductForSkinCondition(helper.getCurrentDateString(), " 1 2", " 3 1");
        // commit writes the mode synchronously, before the widget is built.
        TestSupport.prefs().edit().putInt("Widget Color Mode", 1).commit();

        View widget = widgets.getViewFor(widgets.createWidget(AppWidget.class, R.layout.app_widget));
        assertEquals(R.drawable.moon, imageRes(widget));
        assertEquals(app.getColor(R.color.colorWidgetLightText), textColor(widget, R.id.date));
        List<View> rows = listRows();
        assertEquals(2, rows.size());
        assertEquals("Gel cleanser", ((TextView) rows.get(0).findViewById(R.id.name)).getText().toString());
        // Grey mode also gives list rows the light text colour, not only the header.
        assertEquals(app.getColor(R.color.colorWidgetLightText), textColor(rows.get(1), R.id.name));
    }

    @Test
    public void listHoldsRoutineProductsWhenTodayHasNoRecord() throws Exception {
        atHour(20);
        // Today has no record here, so the list comes from the product schedules instead.
        String day = new HelperFunctions(app).getCurrentDay();
        // A weekly schedule for today's day name at night is listed; the morning one below is not,
        // since the hour is 20.
        TestSupport.addProduct("Retinol serum", 7, day + " Night ", "");
        TestSupport.addProduct("Sun cream", 17, day + " Morning ", "");
        // A custom schedule that starts today with count 1 and use time Night is listed as well.
        TestSupport.addProduct("Cleansing oil", 0, "1 " + new HelperFunctions(app).getCurrentDateString() + " Night ", "");
        assertEquals(List.of("Cleansing oil", "Retinol serum"), listNames());
    }
}
