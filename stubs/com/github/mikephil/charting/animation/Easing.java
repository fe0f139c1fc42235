/* Stand-in for MPAndroidChart's Easing: names an animation curve; the stand-in charts do not animate. */
package com.github.mikephil.charting.animation;

public enum Easing {
    /**
     * Only one curve exists here, unlike the library.
     */
    EaseInOutQuad
}
