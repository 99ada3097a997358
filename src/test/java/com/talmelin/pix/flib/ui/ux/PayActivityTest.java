/*
 * Opens the payment screen against the billing client in the billing package and presses the
 * yearly button. It does this once with nothing on sale and once after "one_year_subs" is sold at
 * 29.99. BillingClient keeps products and owned purchases in static fields that outlive a single
 * test, so the store is closed after each one. Setup and product lookups answer through posts to
 * the main looper, which open drains.
 */
package com.talmelin.pix.flib.ui.ux;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.billingclient.api.PaidStore;
import com.talmelin.fill.colorbynumber2021newfootball.AppTest;
import com.talmelin.fill.filib.lib.SpStorage;
import com.talmelin.pix.flib.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private SpStorage storage;

    @Before
    public void params() {
        storage = AppTest.params();
    }

    @After
    public void closeStore() {
        PaidStore.close();
    }

    private PayActivity open() {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void unpaidByDefault() {
        // With no products the lookup returns an empty list, so the button only shows a toast and
        // no purchase flag is stored.
        open().findViewById(R.id.year_btn).performClick();
        assertEquals("No subscription to pay", ShadowToast.getTextOfLatestToast());
        assertFalse(storage.getBoolean("is Purchase", false));
    }

    @Test
    public void purchaseIsStored() {
        PaidStore.sell("one_year_subs", "29.99");
        PayActivity activity = open();
        activity.findViewById(R.id.year_btn).performClick();
        // launchBillingFlow records the purchase and posts the update callback; this idle runs it
        // so the flag, the product name and the thank-you toast are set.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(storage.getBoolean("is Purchase", false));
        assertEquals("one_year_subs", storage.getString("Purchase name", null));
        assertEquals(activity.getString(R.string.thank_for_your), ShadowToast.getTextOfLatestToast());
    }
}
