/*
 * Checks that a non-pro user's add screen and product screen each send one ad request, and that a
 * pro user sends none. Requests are counted as the difference in AdLoader.getRequestCount() before
 * and after the two screens start. Because the count starts after the Products tab opens, the
 * tab's own requests are left out.
 */
package com.sylalix.skincare;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    /** Opens the add screen and a product's screen from the Products tab; returns the ad requests made. */
    private static int adRequestsOnProductScreens() {
        // One product, so the list has a first row to tap.
        TestSupport.addProduct("Cleanser", 0, "Monday Morning ", "2030-01-01");
        MainActivity main = TestSupport.startMain();
        main.findViewById(R.id.tab_products).performClick();
        TestSupport.idle();
        int before = AdLoader.getRequestCount();
        main.findViewById(R.id.add).performClick();
        open(shadowOf(main).getNextStartedActivity(), AddProductActivity.class);
        ((RecyclerView) main.findViewById(R.id.listview)).getChildAt(0).performClick();
        open(shadowOf(main).getNextStartedActivity(), ViewProductActivity.class);
        return AdLoader.getRequestCount() - before;
    }

    private static void open(Intent intent, Class<? extends Activity> screen) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
        TestSupport.idle();
        // no ad arrives here, so the ad view stays hidden
        assertEquals(View.GONE, activity.findViewById(R.id.my_template_add).getVisibility());
    }

    @Test
    public void nonProProductScreensRequestAnAdEach() {
        assertEquals(2, adRequestsOnProductScreens());
    }

    @Test
    public void proProductScreensRequestNoAds() {
        TestSupport.setPro();
        assertEquals(0, adRequestsOnProductScreens());
    }
}
