/* Stand-in for MPAndroidChart's LineDataSet: a line's entries and colour; other styling is ignored. */
package com.github.mikephil.charting.data;

import android.graphics.drawable.Drawable;

import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.List;

public class LineDataSet extends DataSet<Entry> implements ILineDataSet {

    public LineDataSet(List<Entry> entries, String label) {
        super(entries, label);
    }

    /**
     * Circle styling is ignored; the library draws circles by default.
     */
    public void setCircleColor(int color) {
    }

    public void setCircleRadius(float radius) {
    }

    public void setDrawCircles(boolean draw) {
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTextColor(int color) {
    }

    public void setFormSize(float size) {
    }

    public void setDrawValues(boolean draw) {
    }

    public void setFillDrawable(Drawable drawable) {
    }
}
