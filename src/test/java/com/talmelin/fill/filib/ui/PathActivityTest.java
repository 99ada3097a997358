package com.talmelin.fill.filib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelin.fill.colorbynumber2021newfootball.AppTest;
import com.talmelin.fill.filib.R;
import com.talmelin.fill.filib.lib.ImgCash;
import com.talmelin.fill.filib.lib.SpStorage;
import com.talmelin.fill.filib.lib.dto.ImgItem;
import com.talmelin.fill.filib.lib.dto.SaveProgress;
import com.talmelin.fill.filib.ui.path.PathView;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

/**
 * The ball picture: block 0 the left half (red, 1), block 1 top right (blue, 2), block 2 bottom
 * right (red, 1), in a 100x100 picture.
 */
@RunWith(RobolectricTestRunner.class)
public class PathActivityTest {
    private SpStorage storage;
    private ImgItem ball;
    private ActivityController<PathActivity> controller;
    private PathView pathView;

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Before
    public void fetched() {
        storage = AppTest.params();
        ball = AppTest.picture("Ball", "pics/ball", false);
    }

    private PathActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PathActivity.class);
        intent.putExtra(PathActivity.SVG_ITEM, ball);
        controller = Robolectric.buildActivity(PathActivity.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        pathView = controller.get().findViewById(R.id.path_view);
        AppTest.createSurface(pathView);
        return controller.get();
    }

    /** Taps the picture point (x, y) through the view's fit-center placement. */
    private void tapPicture(float x, float y) {
        float w = pathView.getWidth(), h = pathView.getHeight();
        float scale = Math.min(w / 100, h / 100);
        AppTest.tap(pathView, (w - 100 * scale) / 2 + x * scale, (h - 100 * scale) / 2 + y * scale);
    }

    private SaveProgress saved() {
        return new Gson().fromJson(new ImgCash(RuntimeEnvironment.getApplication()).readProgress("pics/ball"), SaveProgress.class);
    }

    @Test
    public void tapsColorTheSelectedColorsBlocksAndTheLastOpensShare() {
        PathActivity activity = open();
        tapPicture(75, 25); // blue, while red is selected
        tapPicture(25, 50);
        controller.pause();
        assertEquals(Arrays.asList(0), saved().getStep());
        assertEquals(Integer.valueOf(1), saved().getProgress().get(1));

        controller.resume();
        tapPicture(75, 75); // the last red: blue is selected next
        tapPicture(75, 25);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharedActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("pics/ball", ((ImgItem) share.getSerializableExtra(SharedActivity.SVG_ITEM)).file);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressSavedOnPauseIsReplayedOnReopening() {
        open();
        tapPicture(25, 50);
        controller.pause().stop().destroy();

        PathActivity again = open();
        tapPicture(75, 75);
        tapPicture(75, 25);
        assertEquals(SharedActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void paletteTapSelectsItsColor() {
        open();
        LinearLayout palette = controller.get().findViewById(R.id.ca_colors);
        assertEquals(2, palette.getChildCount());
        palette.getChildAt(1).performClick(); // blue
        tapPicture(25, 50);
        tapPicture(75, 25);
        controller.pause();
        assertEquals(Arrays.asList(1), saved().getStep());
    }

    @Test
    public void hintCostsOneCoin() {
        storage.put("total coins", 5);
        PathActivity activity = open();
        activity.findViewById(R.id.bt_light_search).performClick();
        assertEquals(Integer.valueOf(4), storage.getInt("total coins", 0));
        assertEquals("4", ((TextView) activity.findViewById(R.id.light_num)).getText().toString());
    }

    @Test
    public void atZeroCoinsTheVideosRewardAddsCoins() {
        storage.put("total coins", 0);
        storage.put("max coin day", 5);
        storage.put("COIN_IN_VIDEO", 6);
        PathActivity activity = open();
        activity.findViewById(R.id.bt_light_search).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_play_video).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Integer.valueOf(6), storage.getInt("total coins", 0));
    }

    @Test
    public void atZeroCoinsWithNoVideoTheNoticeShows() {
        storage.put("total coins", 0);
        // No "max coin day" from the server: no rewarded video loads today.
        PathActivity activity = open();
        activity.findViewById(R.id.bt_light_search).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_play_video).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.light_no_video).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
