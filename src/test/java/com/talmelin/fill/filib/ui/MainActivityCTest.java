/*
 * Tests the start screen MainActivityC, which shows as a grid the category list that
 * AppTest.listWritten puts in jdb/list_dat.json under the external files dir. Tapping a category
 * starts MainActivityCC with it as EX_ITEM. Other tests check that an empty list file gives zero
 * items, that the daily reward and promo coins are added to "total coins" once and not again after
 * pause and resume, and that rewarded videos stop paying once the "max coin day" count is reached.
 */
package com.talmelin.fill.filib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.talmelin.fill.colorbynumber2021newfootball.AppTest;
import com.talmelin.fill.filib.R;
import com.talmelin.fill.filib.lib.SpStorage;
import com.talmelin.fill.filib.lib.dto.ImgItem;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

/** The category list as fill's start writes it: Balls, Cups and Goals. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityCTest {
    private SpStorage storage;

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Before
    public void listWritten() throws Exception {
        storage = AppTest.params();
        // Runs after params so the list file exists before each activity is built.
        AppTest.listWritten();
    }

    @Test
    public void tapOpensTheCategoryWithItsPictures() {
        MainActivityC activity = Robolectric.buildActivity(MainActivityC.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.item_recycle);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent category = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivityCC.class.getName(), category.getComponent().getClassName());
        ImgItem balls = (ImgItem) category.getSerializableExtra(MainActivityCC.EX_ITEM);
        assertEquals("Balls", balls.name);
        // The Balls category carries two pictures.
        assertEquals(2, balls.items.size());
    }

    @Test
    public void anEmptyListFileShowsAnEmptyGrid() throws Exception {
        // Opening and closing the stream truncates the list file to zero bytes.
        new FileOutputStream(new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "jdb/list_dat.json")).close();
        MainActivityC activity = Robolectric.buildActivity(MainActivityC.class).setup().get();
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.item_recycle)).getAdapter().getItemCount());
    }

    @Test
    public void dailyRewardAndPromoCoinsAreCreditedOnce() {
        storage.put("daily_reward", 15);
        storage.put("promo coin", 30);
        ActivityController<MainActivityC> controller = Robolectric.buildActivity(MainActivityC.class).setup();
        // The promo dialog is shown last, above the daily one.
        Dialog promo = ShadowDialog.getLatestDialog();
        promo.findViewById(R.id.promo_bt_ok).performClick();
        // Index 0 is the first dialog shown, the daily one; after both OK buttons the total is 15
        // + 30 = 45.
        ShadowDialog.getShownDialogs().get(0).findViewById(R.id.day_bt_ok).performClick();
        assertEquals(Integer.valueOf(45), storage.getInt("total coins", 0));

        // Pausing and resuming must neither show a new dialog nor credit coins again, so the
        // latest dialog is still the promo one and the total stays 45.
        controller.pause().resume();
        assertSame(promo, ShadowDialog.getLatestDialog());
        assertEquals(Integer.valueOf(45), storage.getInt("total coins", 0));
    }

    @Test
    public void rewardedVideosAreCappedPerDay() {
        // Today's reward is taken already: taking it would let the videos load again.
        storage.put("DAILY REWARD TIME", Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
        // Only one rewarded video is allowed today.
        storage.put("max coin day", 1);
        MainActivityC activity = Robolectric.buildActivity(MainActivityC.class).setup().get();
        // Idling lets the video load, which makes coin_light visible.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coin_light).getVisibility());

        activity.findViewById(R.id.coin_light_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_play_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The first video credits 10 coins here.
        assertEquals(Integer.valueOf(10), storage.getInt("total coins", 0));

        activity.findViewById(R.id.coin_light_bt).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_play_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The second play is over the daily cap: the total stays 10 and the no-video notice shows.
        assertEquals(Integer.valueOf(10), storage.getInt("total coins", 0));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.coin_light_no_video).getVisibility());
    }
}
