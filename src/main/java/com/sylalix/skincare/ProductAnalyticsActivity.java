/*
 * Shows one product's details, a radar chart of its ratings and a calendar of the days it was
 * used, chosen by the int "ID" intent extra. onCreate scans the product cursor for the row whose
 * first column matches that ID, fills the text, image and chart, and gets the product's use dates
 * as yyyy-MM-dd strings from HelperFunctions. The calendar's day binder reads those strings to
 * highlight the matching days of the current month, and tapping a highlighted day opens a record
 * popup when a record exists for that date.
 */
package com.sylalix.skincare;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Insets;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.github.mikephil.charting.charts.RadarChart;
import com.kizitonwose.calendarview.CalendarView;
import com.kizitonwose.calendarview.model.CalendarDay;
import com.kizitonwose.calendarview.model.CalendarMonth;
import com.kizitonwose.calendarview.model.DayOwner;
import com.kizitonwose.calendarview.ui.DayBinder;
import com.kizitonwose.calendarview.ui.MonthHeaderFooterBinder;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.time.DayOfWeek;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.Locale;

import kotlin.Unit;

public class ProductAnalyticsActivity extends AppCompatActivity {

    Typeface tf;
    private RadarChart chart;
    public HelperFunctions helperFunctions;
    private String product_id;
    /**
     * Starts empty, so if the date lookup fails no day is highlighted; the day binder reads it
     * each time a cell is bound.
     */
    private ArrayList<String> use_dates = new ArrayList<String>();
    private Activity mActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_analytics);

        mActivity = this;

        getWindow().setStatusBarColor(ContextCompat.getColor(mActivity, R.color.fragment_background_green));
        ConstraintLayout container = findViewById(R.id.product_analytics_container);
        // On API 29 and later, the container is padded by the system bar and display cutout insets
        // so content stays clear of them, and the insets are consumed so child views get none.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.Q) {
            ViewCompat.setOnApplyWindowInsetsListener(container, (v, insets) -> {
                Insets systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout()).toPlatformInsets();
                v.setPadding(systemInsets.left, systemInsets.top, systemInsets.right, systemInsets.bottom);
                return WindowInsetsCompat.CONSUMED;
            });
        }

        ClientDatabaseHelper.Initialize(this);
        helperFunctions = new HelperFunctions(this);
        tf = ResourcesCompat.getFont(getApplicationContext(), R.font.nunito_light);
        Button analytics_back_button = findViewById(R.id.back);

        // Both values come from the same extra: the int is matched against column 0 of the product
        // rows, and the string form is what the HelperFunctions lookups take; a missing extra
        // gives 0.
        int product_order = getIntent().getIntExtra("ID",0);
        product_id = String.valueOf(getIntent().getIntExtra("ID",0));

        chart = findViewById(R.id.chart);

        // Variables
        String product_name = new String();
        int category = -1;
        String product_description = new String();
        String product_image = "";
        Double purpose = 0.0;
        Double smell = 0.0;
        Double absorption_speed = 0.0;
        Double color = 0.0;
        Double viscosity = 0.0;
        int availability = 0;

        Cursor db_cursor_control = ClientDatabaseHelper.GetInstance().getProductCursor();
        // A linear scan that stops at the first matching row; if nothing matches, the defaults
        // above stay in place, giving an empty name, category -1 and zero ratings.
        while (db_cursor_control.moveToNext()) {
            if (db_cursor_control.getInt(0) == product_order) {
                product_name = db_cursor_control.getString(1);
                category = db_cursor_control.getInt(2);
                product_image = db_cursor_control.getString(4);
                product_description = db_cursor_control.getString(5);
                purpose = db_cursor_control.getDouble(6);
                smell = db_cursor_control.getDouble(7);
                absorption_speed = db_cursor_control.getDouble(8);
                color = db_cursor_control.getDouble(9);
                viscosity = db_cursor_control.getDouble(10);
                availability = db_cursor_control.getInt(11);
                break;
            }
        }
        db_cursor_control.close();

        // On a ParseException the stack trace is printed and use_dates keeps its earlier empty
        // list.
        try {
            use_dates = helperFunctions.getDatesFromProductID(product_id);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        TextView use_count = findViewById(R.id.count_data);
        DecimalFormat df = new DecimalFormat("0.0");
        // The count shown comes from a separate helper query, so it can differ from the number of
        // highlighted days.
        use_count.setText(String.valueOf(helperFunctions.getValidRecordCountFromProductID(product_id)));

        TextView name = findViewById(R.id.name);
        TextView category_text = findViewById(R.id.category);
        TextView usage = findViewById(R.id.usage);
        ImageView image_view = findViewById(R.id.imageView);

        name.setText(product_name);
        category_text.setText(helperFunctions.getCategoryStr(category));
        usage.setText(helperFunctions.rephraseUsage(product_description));
        image_view.setImageBitmap(helperFunctions.StringToBitMap(product_image));
        image_view.setClipToOutline(true);

        // Back button
        analytics_back_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Charting the data
        helperFunctions.drawRadarChart(getApplicationContext(), chart, viscosity, purpose, smell, absorption_speed, color, true);

        // Calendar view
        CalendarView calendarView = findViewById(R.id.calendarView);

        // Rebinding all cells on each month scroll redraws the highlights; Unit.INSTANCE is
        // returned because the listener is a Kotlin function type.
        calendarView.setMonthScrollListener(calendarMonth -> {
            calendarView.notifyCalendarChanged();
            return Unit.INSTANCE;
        });

        calendarView.setMonthHeaderBinder(new MonthHeaderFooterBinder<MonthViewContainer>(){
            @Override
            public MonthViewContainer create(View view) {
                return new MonthViewContainer(ProductAnalyticsActivity.this, view);
            }
            @Override
            public void bind(MonthViewContainer container, CalendarMonth month) {
                // Shows the year, a space, then the full English month name, whatever the device
                // locale.
                container.textView.setText(String.valueOf(month.getYear()) + " " + month.getYearMonth().getMonth().getDisplayName(TextStyle.FULL, Locale.US));
            }
        });

        calendarView.setDayBinder(new DayBinder<DayViewContainer>() {
            @Override
            public DayViewContainer create(View view) {
                return new DayViewContainer(ProductAnalyticsActivity.this, view);
            }
            @Override
            public void bind(DayViewContainer container, CalendarDay day) {
                container.textView.setText(String.valueOf(day.getDate().getDayOfMonth()));
                // Days that only fill out the grid from the next or previous month fall in the
                // else branch and are hidden with transparent text.
                if (day.getOwner() == DayOwner.THIS_MONTH) {
                    container.textView.setTextColor(ProductAnalyticsActivity.this.getColor(R.color.colorTextMedium));
                    // yyyy-MM-dd
                    String date = day.getDate().toString();
                    if (use_dates.contains(date)) {
                        container.textView.setBackgroundColor(ProductAnalyticsActivity.this.getColor(R.color.colorPrimaryLight));
                        container.textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                    // A day can be marked as used without a full record behind it,
                                    // so the popup opens only when IfDateInRecord confirms a
                                    // record exists.
                                    if (helperFunctions.IfDateInRecord(date)) {
                                        helperFunctions.RecordPopup(v, mActivity, date, false);
                                    }
                            }
                        });
                    } else {
                        // Day cells are reused between bindings, so each branch sets both the
                        // background and a click listener, and no highlight or popup listener
                        // carries over from an earlier binding.
                        container.textView.setBackgroundColor(ProductAnalyticsActivity.this.getColor(R.color.fragment_background));
                        container.textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Do nothing
                            }
                        });
                    }
                } else {
                    // Transparent text hides the out-of-month day number while it still takes up
                    // its place in the grid.
                    container.textView.setTextColor(ProductAnalyticsActivity.this.getColor(R.color.transparent));
                    container.textView.setBackgroundColor(ProductAnalyticsActivity.this.getColor(R.color.fragment_background));
                    container.textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Do nothing
                        }
                    });
                }
            }
        });

        YearMonth currentMonth = YearMonth.now();
        YearMonth startMonth = currentMonth.minusMonths(12);
        YearMonth endMonth = currentMonth.plusMonths(12);
        DayOfWeek firstDayOfWeek = WeekFields.of(Locale.getDefault()).getFirstDayOfWeek();

        // Scrolling runs from 12 months before the current month up to the current month, with
        // weeks starting on Sunday; scrollToMonth then opens the view on the current month.
        calendarView.setup(startMonth, currentMonth, DayOfWeek.SUNDAY);
        calendarView.scrollToMonth(currentMonth);

    }
}
