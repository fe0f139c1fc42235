/*
 * Robolectric tests of the timer-length picker. The picker is expected to range from 1 to 30
 * minutes, start at 15 and save each pick under "Default Timer Duration". The home timer is then
 * expected to start its own picker and countdown from that saved length.
 */
package com.sylalix.skincare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.NumberPicker;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SetTimerTest {
    private static NumberPicker openPicker() {
        return Robolectric.buildActivity(SetTimerActivity.class).setup().get().findViewById(R.id.numberPicker1);
    }

    /** Scrolls the picker to minutes, as a user's fling does: the value changes, then the listener hears of it. */
    private static void pick(NumberPicker picker, int minutes) {
        int old = picker.getValue();
        // setValue does not call the value-change listener, so the listener is called by hand with
        // the old and new values.
        picker.setValue(minutes);
        shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, minutes);
    }

    @Test
    public void pickerRangeStartsAtSavedLengthAndSavesPick() {
        NumberPicker picker = openPicker();
        assertEquals(1, picker.getMinValue());
        assertEquals(30, picker.getMaxValue());
        // With nothing saved yet, the picker is expected to start at 15.
        assertEquals(15, picker.getValue());

        pick(picker, 22);
        assertEquals(22, TestSupport.prefs().getInt("Default Timer Duration", 0));
        // A fresh activity is expected to read back the saved 22.
        assertEquals(22, openPicker().getValue());
    }

    @Test
    public void homeTimerStartsFromPickedLength() {
        pick(openPicker(), 7);
        MainActivity main = TestSupport.startMain();
        main.findViewById(R.id.timer).performClick();
        TestSupport.idle();
        assertEquals(7, ((NumberPicker) main.findViewById(R.id.numberPicker)).getValue());
        main.findViewById(R.id.timer_action).performClick();
        TestSupport.idle();
        TextView left = TestSupport.latestPopup().getContentView().findViewById(R.id.remaining_time);
        // Both 07:00 and 06:59 are accepted, since the countdown may tick once before the text is
        // read.
        assertTrue(left.getText().toString(), left.getText().toString().matches("07:00|06:59"));
    }
}
