/*
 * Exercises the category screen MainActivityCC with a two-picture category, a free Ball at
 * position 0 and a VIP Boot at position 1, passed through the EX_ITEM extra. Each test opens the
 * activity, drains the main looper so the grid is bound, then clicks or long-presses a cell and
 * checks the started intent, the pay dialog's result, toasts and values in SpStorage. A VIP
 * picture costs 10 coins in every test. Coins, purchases and previews persist across two opens
 * within one test, which is how unlocking is checked.
 */
package com.talmelin.fill.filib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talmelin.fill.colorbynumber2021newfootball.AppTest;
import com.talmelin.fill.filib.R;
import com.talmelin.fill.filib.lib.ImgCash;
import com.talmelin.fill.filib.lib.SpStorage;
import com.talmelin.fill.filib.lib.dto.ImgItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/** The category "Balls": Ball (free) and Boot (VIP). */
@RunWith(RobolectricTestRunner.class)
public class MainActivityCCTest {
    private SpStorage storage;

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Before
    public void params() {
        storage = AppTest.params();
        // Every coin figure below follows from this price: 25 - 10 = 15 left after buying, while 5
        // is too few.
        storage.put("price_item", 10);
    }

    private MainActivityCC open() {
        ImgItem balls = new ImgItem();
        balls.name = "Balls";
        balls.items = new ArrayList<>(Arrays.asList(AppTest.picture("Ball", "pics/ball", false),
                AppTest.picture("Boot", "pics/boot", true)));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivityCC.class);
        intent.putExtra(MainActivityCC.EX_ITEM, balls);
        MainActivityCC activity = Robolectric.buildActivity(MainActivityCC.class, intent).setup().get();
        // Idling the main looper lets queued work run, so view holders exist when cell looks them
        // up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private View cell(MainActivityCC activity, int position) {
        RecyclerView grid = activity.findViewById(R.id.item_recycle);
        // Throws if the position has no bound view holder, so callers rely on open having idled
        // the looper first.
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void freePictureOpensColoringAfterTheInterstitialAndTheFetch() {
        MainActivityCC activity = open();
        cell(activity, 0).performClick();
        // The free picture goes through AppTest.nextStarted, while the share and subscribe tests
        // read getNextStartedActivity straight away.
        Intent path = AppTest.nextStarted(activity);
        assertEquals(PathActivity.class.getName(), path.getComponent().getClassName());
        assertEquals("pics/ball", ((ImgItem) path.getSerializableExtra(PathActivity.SVG_ITEM)).file);
    }

    @Test
    public void vipPictureBoughtWithCoinsStaysUnlocked() {
        storage.put("total coins", 25);
        MainActivityCC activity = open();
        // The VIP marker shows on the locked picture before buying.
        assertEquals(View.VISIBLE, cell(activity, 1).findViewById(R.id.item_vip).getVisibility());
        cell(activity, 1).performClick();
        // The pay button spends coins; the subscribe button, used in a later test, opens
        // PayActivity instead.
        ShadowDialog.getLatestDialog().findViewById(R.id.d_pay_bt_pay).performClick();
        assertEquals(Integer.valueOf(15), storage.getInt("total coins", 0));
        assertEquals("Unlocked! Coins left: 15", ShadowToast.getTextOfLatestToast());
        assertEquals(PathActivity.class.getName(), AppTest.nextStarted(activity).getComponent().getClassName());

        // A second activity over the same storage shows the purchase was kept: the VIP marker is
        // gone.
        MainActivityCC again = open();
        assertEquals(View.GONE, cell(again, 1).findViewById(R.id.item_vip).getVisibility());
    }

    @Test
    public void vipPictureWithTooFewCoinsStaysLocked() {
        storage.put("total coins", 5);
        MainActivityCC activity = open();
        cell(activity, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.d_pay_bt_pay).performClick();
        assertEquals(activity.getString(R.string.to_no_many), ShadowToast.getTextOfLatestToast());
        assertEquals(Integer.valueOf(5), storage.getInt("total coins", 0));
        // Nothing is recorded under PURCHASED_IMAGES when the payment fails.
        assertEquals("", storage.getString("PURCHASED_IMAGES", ""));
        // Idling first lets any queued start run, so null here means no screen was opened at all.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void vipPictureCanBeSubscribedInstead() {
        MainActivityCC activity = open();
        cell(activity, 1).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.d_pay_bt_sub).performClick();
        assertEquals(PayActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressShareOpensTheShareScreen() {
        MainActivityCC activity = open();
        cell(activity, 0).performLongClick();
        // Runs the popup's share item by its id without drawing the menu.
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.img_share, 0);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharedActivity.class.getName(), share.getComponent().getClassName());
        // The share screen receives the same picture under PathActivity.SVG_ITEM.
        assertEquals("pics/ball", ((ImgItem) share.getSerializableExtra(PathActivity.SVG_ITEM)).file);
    }

    @Test
    public void longPressClearRemovesPreviewAndProgress() {
        ImgCash cash = new ImgCash(RuntimeEnvironment.getApplication());
        MainActivityCC activity = open();
        // Progress is written after open, by which time the grid has already produced the preview
        // file color/ball, as asserted next.
        cash.writeProgress("pics/ball", "{\"step\":[0]}");
        File preview = new File(activity.getExternalFilesDir(null), "color/ball");
        assertTrue(preview.exists());

        cell(activity, 0).performLongClick();
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(R.id.img_clear, 0);
        assertFalse(preview.exists());
        // The clear action removes both the preview file and the stored progress.
        assertNull(cash.readProgress("pics/ball"));
    }
}
