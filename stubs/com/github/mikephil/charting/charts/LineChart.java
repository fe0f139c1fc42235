/*
 * Stand-in for MPAndroidChart's LineChart: draws each data set as a plain line in its colour, and a
 * tap selects the entry whose x is nearest the tapped position.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;

import java.util.List;

public class LineChart extends Chart<LineData> {

    private final YAxis axisLeft = new YAxis();
    private final YAxis axisRight = new YAxis();
    private OnChartValueSelectedListener listener;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public YAxis getAxisRight() {
        return axisRight;
    }

    public OnChartValueSelectedListener getOnChartValueSelectedListener() {
        return listener;
    }

    public void setOnChartValueSelectedListener(OnChartValueSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * Empty in this stub. MPAndroidChart's LineChart turns dragging (panning) on or off with this;
     * this stub never pans.
     */
    public void setDragEnabled(boolean enabled) {
    }

    /**
     * Empty in this stub. The library turns zooming on both axes on or off with this; this stub
     * never zooms.
     */
    public void setScaleEnabled(boolean enabled) {
    }

    /** Returns {min x, max x, min y, max y} over all entries, or null when there are none. */
    private float[] bounds() {
        float[] b = null;
        for (ILineDataSet set : getData().getDataSets()) {
            for (Entry e : set.getEntries()) {
                if (b == null) {
                    b = new float[]{e.getX(), e.getX(), e.getY(), e.getY()};
                }
                b[0] = Math.min(b[0], e.getX());
                b[1] = Math.max(b[1], e.getX());
                b[2] = Math.min(b[2], e.getY());
                b[3] = Math.max(b[3], e.getY());
            }
        }
        return b;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float[] b = getData() == null ? null : bounds();
        if (b == null) {
            return;
        }
        // The left axis range the app sets is used when it holds the data, so 0..5 scores keep
        // their height; otherwise the data's own range.
        float minY = Math.min(axisLeft.getAxisMinimum(), b[2]);
        float maxY = Math.max(axisLeft.getAxisMaximum(), b[3]);
        paint.setStyle(Paint.Style.STROKE);
        for (ILineDataSet set : getData().getDataSets()) {
            float inset = set.getLineWidth() * getResources().getDisplayMetrics().density;
            Path path = new Path();
            for (Entry e : set.getEntries()) {
                float px = scale(e.getX(), b[0], b[1], getPaddingLeft() + inset, getWidth() - getPaddingRight() - inset);
                float py = scale(e.getY(), minY, maxY, getHeight() - getPaddingBottom() - inset, getPaddingTop() + inset);
                if (path.isEmpty()) {
                    path.moveTo(px, py);
                }
                path.lineTo(px, py);
            }
            paint.setColor(set.getColor());
            paint.setStrokeWidth(inset);
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] b = getData() == null ? null : bounds();
        if (b == null || listener == null) {
            return super.onTouchEvent(event);
        }
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float x = scale(event.getX(), getPaddingLeft(), getWidth() - getPaddingRight(), b[0], b[1]);
            Entry nearest = null;
            int nearestSet = 0;
            List<ILineDataSet> sets = getData().getDataSets();
            for (int i = 0; i < sets.size(); i++) {
                for (Entry e : sets.get(i).getEntries()) {
                    if (nearest == null || Math.abs(e.getX() - x) < Math.abs(nearest.getX() - x)) {
                        nearest = e;
                        nearestSet = i;
                    }
                }
            }
            listener.onValueSelected(nearest, new Highlight(nearest.getX(), nearest.getY(), nearestSet));
        }
        return true;
    }
}
