/* Stand-in for MPAndroidChart's ComponentBase: the on/off switch and text styling of a chart part. */
package com.github.mikephil.charting.components;

import android.graphics.Typeface;

public abstract class ComponentBase {

    private boolean enabled = true;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Ignored here; the library clamps the size to 6–24 dp.
     */
    public void setTextSize(float size) {
    }

    public void setTextColor(int color) {
    }

    public void setTypeface(Typeface typeface) {
    }

    public void setXOffset(float offset) {
    }

    public void setYOffset(float offset) {
    }
}
