/* Stand-in for MPAndroidChart's Chart: a plain view that keeps its data and settings parts. */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;

/**
 * The description, legend and x axis are only stored here. MPAndroidChart draws them.
 */
public abstract class Chart<D> extends View {

    final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Description description = new Description();
    private final Legend legend = new Legend();
    private final XAxis xAxis = new XAxis();
    private D data;

    Chart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
        invalidate();
    }

    public Description getDescription() {
        return description;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    /** Does not animate; the chart is simply drawn again. */
    public void animateXY(int durationX, int durationY, Easing easing) {
        invalidate();
    }

    /** Maps v from the range min..max onto from..to; an empty range maps to from. */
    static float scale(float v, float min, float max, float from, float to) {
        return max > min ? from + (v - min) / (max - min) * (to - from) : from;
    }
}
