/* Stand-in for MPAndroidChart's Description: the chart's caption, only switched on or off here. */
package com.github.mikephil.charting.components;

public class Description extends ComponentBase {
}
