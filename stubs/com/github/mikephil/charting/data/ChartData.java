/* Stand-in for MPAndroidChart's ChartData: the data sets of one chart and their value formatter. */
package com.github.mikephil.charting.data;

import android.graphics.Typeface;

import com.github.mikephil.charting.formatter.ValueFormatter;

import java.util.List;

public abstract class ChartData<T> {

    private final List<T> dataSets;
    private ValueFormatter valueFormatter = new ValueFormatter();

    ChartData(List<T> dataSets) {
        this.dataSets = dataSets;
    }

    public List<T> getDataSets() {
        return dataSets;
    }

    public ValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setValueFormatter(ValueFormatter valueFormatter) {
        this.valueFormatter = valueFormatter;
    }

    /**
     * These value-text setters do nothing here; MPAndroidChart passes each to every data set.
     */
    public void setValueTextColor(int color) {
    }

    public void setValueTextSize(float size) {
    }

    public void setValueTypeface(Typeface typeface) {
    }

    public void setDrawValues(boolean draw) {
    }
}
