/* Stand-in for MPAndroidChart's YAxis: the y axis settings a chart keeps. */
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
