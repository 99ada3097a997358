/*
 * Drives the main screen built from the intent the start activity launches, against the test
 * server. It covers the coin dialogs and their one-time credit, the coin count leading to payment,
 * and what a tap on each kind of page cell starts. It also covers marking my work and the banner,
 * interstitial and rewarded video hooks. The started method reloads params and reruns the start
 * screen before each test, so every activity here is built from a fresh main intent. Helpers idle
 * the main looper after building the screen or switching pages, since cells and ad callbacks
 * arrive through it.
 */
package com.talmelin.pix.flib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talmelin.fill.colorbynumber2021newfootball.AppTest;
import com.talmelin.fill.colorbynumber2021newfootball.MainActivity;
import com.talmelin.fill.filib.lib.SpStorage;
import com.talmelin.fill.filib.lib.dto.ImgItem;
import com.talmelin.fill.filib.ui.MainActivityCC;
import com.talmelin.fill.filib.ui.PathActivity;
import com.talmelin.pix.flib.R;
import com.talmelin.pix.flib.libb.db.ItemDb;
import com.talmelin.pix.flib.ui.ux.PayActivity;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/** The main screen after a start with the content stand-in: pages "all", "ads", "classic", "stars". */
@RunWith(RobolectricTestRunner.class)
public class TagActivityTest {
    private SpStorage storage;
    private Intent main;

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Before
    public void started() {
        // Params are reloaded before the start screen runs; its next started intent is what
        // TagActivity is built from in every test.
        AppTest.params();
        main = AppTest.nextStarted(Robolectric.buildActivity(MainActivity.class).setup().get());
        storage = new SpStorage(RuntimeEnvironment.getApplication());
    }

    /**
     * Builds the screen and drains the main looper so queued dialogs, page loads and ad loads have
     * run before a test looks.
     */
    private TagActivity open() {
        TagActivity activity = Robolectric.buildActivity(TagActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /** The grid of the page at position, shown as a user swipes to it. */
    private RecyclerView page(TagActivity activity, int position) {
        ViewPager pager = activity.findViewById(R.id.view_pager);
        // Switches without smooth scrolling so the page is current after one idle rather than
        // after an animation.
        pager.setCurrentItem(position, false);
        shadowOf(Looper.getMainLooper()).idle();
        // For a page that already exists, instantiateItem hands back that fragment rather than a
        // new one, so its view holds the grid on screen.
        Object fragment = pager.getAdapter().instantiateItem(pager, position);
        return ((androidx.fragment.app.Fragment) fragment).getView().findViewById(R.id.item_recycler_view);
    }

    private void tapCell(RecyclerView grid, int position) {
        // findViewHolderForAdapterPosition returns null for a cell that is not laid out, so only
        // positions shown after the idle can be tapped.
        grid.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    @Test
    public void dailyRewardAndPromoCoinsAreCreditedOnce() {
        ActivityController<TagActivity> controller = Robolectric.buildActivity(TagActivity.class, main).setup();
        // The promo dialog is shown last, so it is the latest one; the daily reward dialog comes
        // first in the shown list.
        Dialog promo = ShadowDialog.getLatestDialog();
        promo.findViewById(com.talmelin.fill.filib.R.id.promo_bt_ok).performClick();
        ShadowDialog.getShownDialogs().get(0).findViewById(com.talmelin.fill.filib.R.id.day_bt_ok).performClick();
        assertEquals(Integer.valueOf(45), storage.getInt("total coins", 0));
        assertEquals("45", ((TextView) controller.get().findViewById(R.id.coin_title)).getText().toString());

        // Pausing and resuming must neither show a third dialog nor credit the 45 coins again.
        controller.pause().resume();
        assertEquals(2, ShadowDialog.getShownDialogs().size());
        assertEquals(Integer.valueOf(45), storage.getInt("total coins", 0));
    }

    @Test
    public void coinCountOpensPay() {
        // Today's day of month is stored as the reward time, so the coin box is tapped with
        // today's reward already recorded.
        storage.put("DAILY REWARD TIME", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        TagActivity activity = open();
        activity.findViewById(R.id.coin_title_box).performClick();
        assertEquals(PayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void allPageOpensTheCategoryWithItsPictures() {
        TagActivity activity = open();
        RecyclerView grid = page(activity, 0);
        // The first cell of the "all" page shows the folder mark; cell 1 is a category whose
        // intent carries its two pictures, with "Goal" first.
        assertEquals(View.VISIBLE, grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.item_folder).getVisibility());
        tapCell(grid, 1);
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivityCC.class.getName(), category.getComponent().getClassName());
        ImgItem cups = (ImgItem) category.getSerializableExtra(MainActivityCC.EX_ITEM);
        assertEquals("Cups", cups.name);
        assertEquals(2, cups.items.size());
        assertEquals("Goal", cups.items.get(0).name);
    }

    @Test
    public void tagPageOpensAFreePictureAfterTheFetchAndAVipOneInPay() {
        TagActivity activity = open();
        RecyclerView stars = page(activity, 3);
        tapCell(stars, 0);
        // The free picture's intent is taken through AppTest.nextStarted, and by then its colour
        // data is cached as color/ball.json.gz in external files.
        Intent path = AppTest.nextStarted(activity);
        assertEquals(PathActivity.class.getName(), path.getComponent().getClassName());
        assertEquals("pics/ball", ((ImgItem) path.getSerializableExtra(PathActivity.SVG_ITEM)).file);
        assertTrue(new java.io.File(activity.getExternalFilesDir(null), "color/ball.json.gz").exists());

        // Cell 1 on the same page is a vip picture, so the tap goes to payment instead.
        tapCell(stars, 1);
        assertEquals(PayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adsPageOpensTheDecodedUrl() {
        TagActivity activity = open();
        // Cell 1 of the ads page starts an ACTION_VIEW whose data is the decoded address.
        tapCell(page(activity, 1), 1);
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(Uri.parse("https://example.com/games/quiz"), view.getData());
    }

    @Test
    public void itemActionMarksAPictureAsMyWorkOnce() {
        TagActivity activity = open();
        // Two calls leave a single my-work row, "Ball", and item 1's excitement flag reads false
        // afterwards.
        activity.itemAction(1);
        activity.itemAction(4);
        // A second handle on the same database reads what the activity wrote; it is closed before
        // the test ends.
        ItemDb db = new ItemDb(activity);
        assertEquals(1, db.getMyWork().size());
        assertEquals("Ball", db.getMyWork().get(0).name);
        assertEquals(false, db.getItem(1).excitement);
        db.close();
    }

    @Test
    public void bannerShowsUnlessPurchased() {
        TagActivity activity = open();
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(R.id.banner_view)).getChildCount());
        // The purchase flag is read when the screen is built, so a second open is needed to see
        // the banner hidden.
        storage.put("is Purchase", true);
        assertEquals(View.GONE, open().findViewById(R.id.banner_view).getVisibility());
    }

    @Test
    public void interstitialRunsItsCallbackOnceItIsDismissed() {
        TagActivity activity = open();
        int[] runs = new int[1];
        activity.initInterstitialAd(() -> runs[0]++);
        // The first idle lets the ad load. The second runs the dismiss that fires the callback
        // exactly once, after which the ad is spent and a second show returns false.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.showInterstitialAd());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs[0]);
        assertEquals(false, activity.showInterstitialAd());
    }

    @Test
    public void rewardedVideoRewardsOnceLoaded() {
        TagActivity activity = open();
        boolean[] rewarded = new boolean[1];
        activity.initRewardedVideoAd(() -> rewarded[0] = true);
        // Before the load is drained the video cannot show; after the idle it shows, and the next
        // idle delivers the reward.
        assertEquals(false, activity.showRewardedVideo());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.showRewardedVideo());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rewarded[0]);
    }
}
