/* Stand-in for MPAndroidChart's Legend: legend settings are accepted and ignored; none is drawn. */
package com.github.mikephil.charting.components;

public class Legend extends ComponentBase {

    /**
     * One constant each here; MPAndroidChart's enums also offer BOTTOM, RIGHT and VERTICAL.
     */
    public enum LegendVerticalAlignment { TOP }

    public enum LegendHorizontalAlignment { LEFT }

    public enum LegendOrientation { HORIZONTAL }

    public enum LegendForm { LINE }

    public void setVerticalAlignment(LegendVerticalAlignment alignment) {
    }

    public void setHorizontalAlignment(LegendHorizontalAlignment alignment) {
    }

    public void setOrientation(LegendOrientation orientation) {
    }

    public void setForm(LegendForm form) {
    }

    public void setDrawInside(boolean inside) {
    }

    public void setWordWrapEnabled(boolean enabled) {
    }
}
