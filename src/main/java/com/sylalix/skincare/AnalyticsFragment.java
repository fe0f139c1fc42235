/*
 * Plots five skin-condition scores, one chart each for overall, blemish, clarity, sensitivity and
 * texture, from the latest rows of ClientDatabaseHelper's skin-condition cursor. Tapping one of
 * four range labels stores its number in range and calls DrawLineChart, which also runs on
 * creation and in onResume. DrawLineChart walks the cursor backward, builds one entry list per
 * score plus short and full date labels, flips them into oldest-first order and passes each chart
 * to HelperFunctions.drawLineChart. Selecting a point opens the record popup for that point's full
 * date.
 */
package com.sylalix.skincare;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.ArrayList;
import java.util.Collections;

public class AnalyticsFragment extends Fragment {

    private LineChart chart_overall;
    private LineChart chart_blemish;
    private LineChart chart_clarity;
    private LineChart chart_sensitivity;
    private LineChart chart_texture;
    private TextView range7;
    private TextView range14;
    private TextView range28;
    private TextView range90;
    /**
     * Number of cursor rows, and so of x slots, that each chart spans; it starts at 7 and later
     * takes the value parsed from the tapped range label.
     */
    private int range = 7;
    HelperFunctions helperFunctions;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_analytics, container, false);
        mContext = getContext();
        // Initialize runs before DrawLineChart, which reads the database through
        // ClientDatabaseHelper.GetInstance().
        ClientDatabaseHelper.Initialize(mContext);
        helperFunctions = new HelperFunctions(getContext());

        chart_overall = (LineChart) view.findViewById(R.id.lineChart_overall);
        chart_blemish = (LineChart) view.findViewById(R.id.lineChart_blemish);
        chart_clarity = (LineChart) view.findViewById(R.id.lineChart_clarity);
        chart_sensitivity = (LineChart) view.findViewById(R.id.lineChart_sensitivity);
        chart_texture = (LineChart) view.findViewById(R.id.lineChart_texture);

        range7 = (TextView) view.findViewById(R.id.range7);
        range14 = (TextView) view.findViewById(R.id.range14);
        range28 = (TextView) view.findViewById(R.id.range28);
        range90 = (TextView) view.findViewById(R.id.range90);


        // All four range labels share this listener: each label goes back to light text with no
        // background, then only the tapped one is highlighted, so exactly one label looks
        // selected.
        View.OnClickListener clickListener = new View.OnClickListener() {
            public void onClick(View view) {
                range7.setTextColor(getResources().getColor(R.color.colorTextLight));
                range14.setTextColor(getResources().getColor(R.color.colorTextLight));
                range28.setTextColor(getResources().getColor(R.color.colorTextLight));
                range90.setTextColor(getResources().getColor(R.color.colorTextLight));

                range7.setBackgroundResource(0);
                range14.setBackgroundResource(0);
                range28.setBackgroundResource(0);
                range90.setBackgroundResource(0);

                TextView tx = (TextView) view;
                tx.setTextColor(getResources().getColor(R.color.colorTextDark));

                // The label text itself becomes the range, so each label must show a plain
                // integer; text such as "7 days" would make Integer.valueOf throw.
                range = Integer.valueOf(tx.getText().toString());

                tx.setBackground(ContextCompat.getDrawable(mContext, R.drawable.letter_bubble));
                DrawLineChart();
            }
        };

        range7.setOnClickListener(clickListener);
        range14.setOnClickListener(clickListener);
        range28.setOnClickListener(clickListener);
        range90.setOnClickListener(clickListener);

        DrawLineChart();

        Button cal= (Button) view.findViewById(R.id.calendar);
        cal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getActivity(),CalendarActivity.class);
                startActivity(i);
            }
        });

        return view;
    }



    private void DrawLineChart() {

        ArrayList<Entry> ys_blemish = new ArrayList<Entry>();
        ArrayList<Entry> ys_clarity = new ArrayList<Entry>();
        ArrayList<Entry> ys_sensitivity = new ArrayList<Entry>();
        ArrayList<Entry> ys_texture = new ArrayList<Entry>();
        ArrayList<Entry> ys_overall = new ArrayList<Entry>();

        ArrayList<String> xDates = new ArrayList<>();
        ArrayList<String> xDates_full = new ArrayList<>();

        // Column 1 holds the date string, and columns 4 to 8 supply blemish, clarity, sensitivity,
        // texture and overall in that order.
        Cursor cursor = ClientDatabaseHelper.GetInstance().getSkinConditionCursor();

        // The last row goes to the rightmost slot, x = range - 1. A row whose column 4 is zero
        // still gets a date label but no chart entries, which leaves a gap at that x. The short
        // label drops the first five characters of the date, and the full string is kept for
        // lookups.
        if (cursor.moveToLast()) {
            if (cursor.getDouble(4) != 0) {
                ys_blemish.add(new Entry(range - 1, (float) cursor.getDouble(4)));
                ys_clarity.add(new Entry(range - 1, (float) cursor.getDouble(5)));
                ys_sensitivity.add(new Entry(range - 1, (float) cursor.getDouble(6)));
                ys_texture.add(new Entry(range - 1, (float) cursor.getDouble(7)));
                ys_overall.add(new Entry(range - 1, (float) cursor.getDouble(8)));
            }
            xDates.add(cursor.getString(1).substring(5));
            xDates_full.add(cursor.getString(1));
        }


        // Each earlier row takes the next slot to the left, x = range - i - 1, so slots count
        // rows, not calendar days. Once moveToPrevious fails, the cursor stays before the first
        // row and every remaining slot gets an empty label: with range 7 and three rows, x 6, 5
        // and 4 hold data and four empty labels follow.
        for (int i=1;i<range;i++) {
            if (cursor.moveToPrevious()){
                if (cursor.getDouble(4) != 0) {
                    ys_blemish.add(new Entry(range - i - 1, (float) cursor.getDouble(4)));
                    ys_clarity.add(new Entry(range - i - 1, (float) cursor.getDouble(5)));
                    ys_sensitivity.add(new Entry(range - i - 1, (float) cursor.getDouble(6)));
                    ys_texture.add(new Entry(range - i - 1, (float) cursor.getDouble(7)));
                    ys_overall.add(new Entry(range - i - 1, (float) cursor.getDouble(8)));
                }
                xDates.add(cursor.getString(1).substring(5));
                xDates_full.add(cursor.getString(1));
            } else {
                xDates.add("");
                xDates_full.add("");
            }
        }
        cursor.close();

        // Entries and labels were gathered newest first. Reversing puts x in ascending order and
        // moves the labels to match, so in the 7-slot example the labels read four blanks and then
        // the three dates oldest to newest, and the label index equals x.
        ArrayList<Entry> Entries_clean_blemish = reverse(ys_blemish);
        ArrayList<Entry> Entries_clean_clarity = reverse(ys_clarity);
        ArrayList<Entry> Entries_clean_sensitivity = reverse(ys_sensitivity);
        ArrayList<Entry> Entries_clean_texture = reverse(ys_texture);
        ArrayList<Entry> Entries_clean_overall = reverse(ys_overall);

        Collections.reverse(xDates);
        Collections.reverse(xDates_full);

        helperFunctions.drawLineChart(chart_blemish, getString(R.string.blemish), Entries_clean_blemish, xDates,xDates_full, getResources().getColor(R.color.data1), ContextCompat.getDrawable(mContext, R.drawable.gradient1), range, false);
        helperFunctions.drawLineChart(chart_clarity, getString(R.string.clarity), Entries_clean_clarity, xDates, xDates_full, getResources().getColor(R.color.data2), ContextCompat.getDrawable(mContext, R.drawable.gradient2), range,false);
        helperFunctions.drawLineChart(chart_sensitivity, getString(R.string.sensitivity), Entries_clean_sensitivity, xDates, xDates_full, getResources().getColor(R.color.data3), ContextCompat.getDrawable(mContext, R.drawable.gradient3), range,false);
        helperFunctions.drawLineChart(chart_texture, getString(R.string.texture), Entries_clean_texture, xDates, xDates_full, getResources().getColor(R.color.data4), ContextCompat.getDrawable(mContext, R.drawable.gradient4), range, false);
        helperFunctions.drawLineChart(chart_overall, getString(R.string.overall), Entries_clean_overall, xDates, xDates_full, getResources().getColor(R.color.data5), ContextCompat.getDrawable(mContext, R.drawable.gradient5), range, false);

        // A point's x is used directly as an index into xDates_full. This works because each x
        // lies in 0 to range - 1, and the reversed list has range entries whenever the cursor has
        // rows. The popup opens only when IfDateInRecord accepts the date.
        OnChartValueSelectedListener listener = new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                float x = e.getX();
                String time = xDates_full.get((int) x);
                if (helperFunctions.IfDateInRecord(time))
                    helperFunctions.RecordPopup(getView(), getActivity(), time, true);
            }

            @Override
            public void onNothingSelected() {}
        };

        // The listener is replaced on every draw, so it always indexes the label list built for
        // the latest range.
        chart_overall.setOnChartValueSelectedListener(listener);
        chart_blemish.setOnChartValueSelectedListener(listener);
        chart_clarity.setOnChartValueSelectedListener(listener);
        chart_sensitivity.setOnChartValueSelectedListener(listener);
        chart_texture.setOnChartValueSelectedListener(listener);
    }

    /**
     * Swaps in place from both ends up to the middle and returns the same list; for five entries
     * it swaps 0 with 4 and 1 with 3, and 2 stays where it is.
     */
    public ArrayList<Entry> reverse(ArrayList<Entry> ys){
        for (int i = 0; i < ys.size() / 2; i++) {
            Entry temp = ys.get(i);
            ys.set(i, ys.get(ys.size() - i - 1));
            ys.set(ys.size() - i - 1, temp);
        }
        return ys;
    }

    @Override
    public void onResume() {
        super.onResume();
        DrawLineChart();
    }



}
