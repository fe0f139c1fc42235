/* Stand-in for MPAndroidChart's XAxis: the x axis settings a chart keeps. */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {

    /**
     * The library has four more positions.
     */
    public enum XAxisPosition { BOTTOM }

    public void setPosition(XAxisPosition position) {
    }
}
