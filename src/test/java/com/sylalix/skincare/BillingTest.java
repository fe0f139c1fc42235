/*
 * Starts Home under Robolectric with no app store to connect to, waits out the billing setup, and
 * checks that the user is still treated as unpaid.
 */
package com.sylalix.skincare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Log;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    @Test
    public void purchaseCheckAtStartFindsNoStoreAndUserStaysUnpaid() {
        // Makes Log.isLoggable report true for the billing client's tag at every level, so its
        // verbose setup messages reach ShadowLog.
        ShadowLog.setLoggable("BillingClient", Log.VERBOSE);
        MainActivity main = TestSupport.startMain();
        // Thirty seconds of main-looper time let the connection attempt run to its end before the
        // checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        // BillingManager's client tried to connect to the store.
        assertTrue(ShadowLog.getLogsForTag("BillingClient").stream()
                .anyMatch(item -> item.msg.startsWith("Starting in-app billing setup")));
        // Both the helper's check and the stored "Upgrade" preference must still say unpaid.
        assertFalse(new HelperFunctions(main).isPro(main));
        assertEquals("false", TestSupport.prefs().getString("Upgrade", "false"));
    }
}
