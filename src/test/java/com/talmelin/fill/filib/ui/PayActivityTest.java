/*
 * Tests the subscription screen PayActivity against PaidStore, whose sell and own calls set up the
 * products offered and the subscriptions already held before the activity opens. Each test reads
 * the outcome from SpStorage under "is Purchase" and "Purchase name", from toasts and from button
 * labels. PaidStore is closed after every test.
 */
package com.talmelin.fill.filib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Button;

import com.android.billingclient.api.PaidStore;
import com.talmelin.fill.colorbynumber2021newfootball.AppTest;
import com.talmelin.fill.filib.R;
import com.talmelin.fill.filib.lib.SpStorage;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;


@RunWith(RobolectricTestRunner.class)
public class PayActivityTest {
    private SpStorage storage;

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Before
    public void params() {
        storage = AppTest.params();
    }

    @After
    public void closeStore() {
        // Closing after each test stops products or ownership carrying over into the next one.
        PaidStore.close();
    }

    private PayActivity open() {
        PayActivity activity = Robolectric.buildActivity(PayActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void unpaidByDefault() {
        PayActivity activity = open();
        activity.findViewById(R.id.week_btn).performClick();
        assertEquals("No subscription to pay", ShadowToast.getTextOfLatestToast());
        assertFalse(storage.getBoolean("is Purchase", false));
    }

    @Test
    public void purchaseIsStoredAndHidesAdsAndCoins() throws Exception {
        AppTest.listWritten();
        ActivityController<MainActivityC> main = Robolectric.buildActivity(MainActivityC.class).setup();
        // The start screen is paused now and resumed after the purchase, to check it picks up the
        // purchase on resume.
        main.pause();

        // Offers one_month_subs at 4.99, which becomes the month button's label.
        PaidStore.sell("one_month_subs", "4.99");
        PayActivity activity = open();
        assertEquals("Month 4.99", ((Button) activity.findViewById(R.id.month_btn)).getText().toString());
        activity.findViewById(R.id.month_btn).performClick();
        // Idling lets the purchase result arrive before the flag is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(storage.getBoolean("is Purchase", false));
        assertEquals(activity.getString(R.string.thank_for_your), ShadowToast.getTextOfLatestToast());

        main.resume();
        // After resume, both the banner and the coin box are hidden for a paying user.
        assertEquals(View.GONE, main.get().findViewById(R.id.banner_view).getVisibility());
        assertEquals(View.GONE, main.get().findViewById(R.id.coin_title_box).getVisibility());
    }

    @Test
    public void ownedSubscriptionIsRestored() {
        // An already-owned yearly subscription is recorded on open, with no click.
        PaidStore.own("one_year_subs");
        open();
        assertTrue(storage.getBoolean("is Purchase", false));
        assertEquals("one_year_subs", storage.getString("Purchase name", null));
    }
}
