/*
 * Shows a scrollable month calendar covering the current month and the twelve before it. Days
 * listed in use_dates are highlighted, and tapping a day opens the record popup when
 * HelperFunctions accepts its date. onCreate sets up insets, loads use_dates from
 * getDatesHasRecord, and installs a month header binder and a day binder; the day binder reads
 * use_dates each time a cell is bound. onResume reloads use_dates and asks the calendar to rebind,
 * so the highlights follow later changes.
 */
package com.sylalix.skincare;

import android.app.Activity;
import android.graphics.Insets;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import androidx.annotation.NonNull;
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

import org.jetbrains.annotations.NotNull;

import java.time.DayOfWeek;
import java.time.Month;
import java.time.YearMonth;
import java.time.format.TextStyle;
import java.util.ArrayList;
import java.util.Locale;

import kotlin.Unit;

public class CalendarActivity extends AppCompatActivity {

    Typeface tf;
    private RadarChart chart;
    public HelperFunctions helperFunctions;
    private CalendarView calendarView;
    private Activity mActivity;
    /**
     * Holds date strings that are compared with LocalDate.toString() of each in-month day, the ISO
     * year-month-day form, so entries must use exactly that form to be highlighted.
     */
    private ArrayList<String> use_dates = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar);
        getWindow().setStatusBarColor(ContextCompat.getColor(this, R.color.fragment_background_green));
        mActivity = this;
        ConstraintLayout mContainer = findViewById(R.id.calendar_container);
        // On Android Q and later, the container pads itself by the system bar and display cutout
        // insets and returns CONSUMED, so child views don't receive those insets again; earlier
        // versions get no padding here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewCompat.setOnApplyWindowInsetsListener(mContainer, (v, insets) -> {
                Insets inset = insets.getInsets(
                        WindowInsetsCompat.Type.systemBars() | WindowInsetsCompat.Type.displayCutout()).toPlatformInsets();
                v.setPadding(inset.left, inset.top, inset.right, inset.bottom);
                return WindowInsetsCompat.CONSUMED;
            });
        }
        // The database helper is initialized before HelperFunctions is created and used to read
        // the record dates.
        ClientDatabaseHelper.Initialize(this);
        helperFunctions = new HelperFunctions(this);
        use_dates = helperFunctions.getDatesHasRecord();
        tf = ResourcesCompat.getFont(getApplicationContext(), R.font.nunito_light);

        chart = ((RadarChart) findViewById(R.id.chart));

        Button back = (Button) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        calendarView = findViewById(R.id.calendarView);
        // Each month scroll forces a full rebind, so day cells pick up the current contents of
        // use_dates.
        calendarView.setMonthScrollListener((CalendarMonth calendarMonth) -> {
            Log.e("TAG", "Month Scroll : " + calendarMonth.getMonth() + " Year Month : " + calendarMonth.getYearMonth());
            calendarView.notifyCalendarChanged();
            return Unit.INSTANCE;
        });
        calendarView.setMonthHeaderBinder(new MonthHeaderFooterBinder<MonthViewContainer>() {
                                              @Override
                                              public MonthViewContainer create(View view) {
                                                  return new MonthViewContainer(CalendarActivity.this, view);
                                              }

                                              @Override
                                              public void bind(@NotNull MonthViewContainer container, CalendarMonth calendarMonth) {
                                                  Integer year = calendarMonth.getYear();
                                                  Month month = calendarMonth.getYearMonth().getMonth();
                                                  // The header text is the year followed by the full
                                                  // English month name, always in the US locale
                                                  // whatever the device language is.
                                                  container.textView.setText((year) + " " + month.getDisplayName(TextStyle.FULL, Locale.US));
                                              }
                                          }
        );
        calendarView.setDayBinder(new DayBinder<DayViewContainer>() {

            @Override
            public DayViewContainer create(View view) {
                return new DayViewContainer(CalendarActivity.this, view);
            }

            @Override
            public void bind(@NonNull DayViewContainer container, CalendarDay calendarDay) {
                container.textView.setText((calendarDay.getDate().getDayOfMonth()) + "");
                Log.e("day", calendarDay.toString());
                Log.e("day.getDate()", (calendarDay.getDate().getDayOfMonth()) + "");

                // Day containers can be rebound to different days, so every branch sets text
                // colour, background and click listener; leaving one out would let a cell keep the
                // look or listener of the day it showed before.
                if (calendarDay.getOwner() == DayOwner.THIS_MONTH) {
                    container.textView.setTextColor(getColor(R.color.colorTextMedium));

                    String date = calendarDay.getDate().toString();

                    // Listed days get the light primary background. Both branches open the popup
                    // only if IfDateInRecord accepts the date, so an unlisted day still opens it
                    // whenever that check passes.
                    if (use_dates.contains(date)) {
                        container.textView.setBackgroundColor(getColor(R.color.colorPrimaryLight));
                        container.textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Log.e("click!", date);
                                if (helperFunctions.IfDateInRecord(date)) {
                                    helperFunctions.RecordPopup(view, mActivity, date, true);
                                }
                            }
                        });
                    } else {
                        container.textView.setBackgroundColor(getColor(R.color.fragment_background));
                        container.textView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (helperFunctions.IfDateInRecord(date)) {
                                    helperFunctions.RecordPopup(view, mActivity, date, true);
                                }
                            }
                        });
                    }
                } else {
                    // Leading and trailing days from neighbouring months stay in the grid with
                    // invisible text and a no-op listener, so they show blank and ignore taps.
                    container.textView.setTextColor(getColor(R.color.transparent));
                    container.textView.setBackgroundColor(getColor(R.color.fragment_background));
                    container.textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                        }
                    });
                }
            }
        });
        // The range runs from twelve months before the current month through the current one,
        // thirteen months in all, with weeks starting on Sunday, and the view opens on the current
        // month.
        YearMonth currentMonth = YearMonth.now();
        YearMonth firstMonth = currentMonth.minusMonths(12);
        calendarView.setup(firstMonth, currentMonth, DayOfWeek.SUNDAY);
        calendarView.scrollToMonth(currentMonth);
    }

    @Override
    protected void onResume() {
        super.onResume();
        use_dates = helperFunctions.getDatesHasRecord();
        calendarView.notifyCalendarChanged();
    }


}
