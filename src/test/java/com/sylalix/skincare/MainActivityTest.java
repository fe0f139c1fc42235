package com.sylalix.skincare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void launchAfterWelcomeShowsHomeWithTodaysDate() throws Exception {
        MainActivity activity = TestSupport.startMain();
        HelperFunctions helper = new HelperFunctions(RuntimeEnvironment.getApplication());
        TextView date = activity.findViewById(R.id.date);
        assertEquals(helper.getDateStr(helper.getCurrentDateString()), date.getText().toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.main_container) instanceof HomeFragment);
    }
}
