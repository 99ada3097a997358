/*
 * Tests the colouring screen PathActivity on the 100x100 ball picture described below, through its
 * PathView surface. open builds and sets up the activity, idles the main looper and creates the
 * view's surface; tapPicture then maps picture coordinates to view coordinates with fit-centre
 * placement. Progress is checked by pausing the activity and parsing what ImgCash saved for
 * pics/ball into SaveProgress, whose step list holds the block numbers coloured in order. Other
 * tests cover finishing on a missing picture, surfaces with no size, pinches, the hint's zoom and
 * its coin cost, palette selection, and the video offer at zero coins.
 */
package com.talmelin.fill.filib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

/**
 * The ball picture: block 0 the left half (red, 1), block 1 top right (blue, 2), block 2 bottom
 * right (red, 1), in a 100x100 picture.
 */
@RunWith(RobolectricTestRunner.class)
public class PathActivityTest {
    private SpStorage storage;
    private ImgItem ball;
    /**
     * Kept so tests can pause and resume the same activity that open built.
     */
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

    private static Intent intent(ImgItem item) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PathActivity.class);
        intent.putExtra(PathActivity.SVG_ITEM, item);
        return intent;
    }

    private PathActivity open() {
        controller = Robolectric.buildActivity(PathActivity.class, intent(ball)).setup();
        shadowOf(Looper.getMainLooper()).idle();
        pathView = controller.get().findViewById(R.id.path_view);
        // Every test that taps goes through open, so the surface is always created before the
        // first touch.
        AppTest.createSurface(pathView);
        return controller.get();
    }

    /** Taps the picture point (x, y) through the view's fit-center placement. */
    private void tapPicture(float x, float y) {
        float w = pathView.getWidth(), h = pathView.getHeight();
        // Fit-centre scale is the smaller of the two ratios. Example: a 1080x1920 view gives scale
        // 10.8 and a vertical offset of (1920 - 1080) / 2 = 420, so picture point (25, 50) lands
        // at (270, 960).
        float scale = Math.min(w / 100, h / 100);
        AppTest.tap(pathView, (w - 100 * scale) / 2 + x * scale, (h - 100 * scale) / 2 + y * scale);
    }

    /** The hint's zoom, run to its end. */
    private void hint() {
        controller.get().findViewById(R.id.bt_light_search).performClick();
        // Moves the main looper two seconds ahead so the hint's zoom reaches its end before the
        // next touch.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
    }

    /** An event of two fingers, the first at (x, y), the second at (x2, y). */
    private static MotionEvent twoFingers(int action, float x, float y, float x2) {
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        // The second pointer needs its own id, 1; both properties start at 0.
        ids[1].id = 1;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        at[0].x = x;
        at[1].x = x2;
        at[0].y = at[1].y = y;
        long now = SystemClock.uptimeMillis();
        // Two pointers, no meta state or buttons, precision 1 on both axes, device 0, no edge
        // flags, source 0 and flags 0.
        return MotionEvent.obtain(now, now, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    private SaveProgress saved() {
        // Gson maps a null string to null, so this returns null when no progress has been saved.
        return new Gson().fromJson(new ImgCash(RuntimeEnvironment.getApplication()).readProgress("pics/ball"), SaveProgress.class);
    }

    @Test
    public void tapsColorTheSelectedColorsBlocksAndTheLastOpensShare() {
        PathActivity activity = open();
        // Red is the starting colour, so a tap on the blue block 1 colours nothing.
        tapPicture(75, 25); // blue, while red is selected
        tapPicture(25, 50);
        controller.pause();
        // Only block 0 is coloured, and the progress for colour 1 counts one finished block.
        assertEquals(Arrays.asList(0), saved().getStep());
        assertEquals(Integer.valueOf(1), saved().getProgress().get(1));

        controller.resume();
        // Finishing red's last block moves the selection to blue, so the next tap on the top right
        // finishes the picture.
        tapPicture(75, 75); // the last red: blue is selected next
        tapPicture(75, 25);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(SharedActivity.class.getName(), share.getComponent().getClassName());
        assertEquals("pics/ball", ((ImgItem) share.getSerializableExtra(SharedActivity.SVG_ITEM)).file);
        // Starting the share screen also finishes this one.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void progressSavedOnPauseIsReplayedOnReopening() {
        open();
        tapPicture(25, 50);
        // Destroying the first activity means the reopened one can only get its state from saved
        // progress.
        controller.pause().stop().destroy();

        PathActivity again = open();
        tapPicture(75, 75);
        tapPicture(75, 25);
        assertEquals(SharedActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPictureThatIsNotDownloadedClosesTheScreen() {
        ImgItem missing = AppTest.picture("None", "pics/none", false);
        // create alone is enough: the activity is already finishing when the picture file is
        // absent.
        assertTrue(Robolectric.buildActivity(PathActivity.class, intent(missing)).create().get().isFinishing());
    }

    @Test
    public void aSurfaceWithNoSizeCanGo() {
        PathView view = Robolectric.buildActivity(PathActivity.class, intent(ball)).create().get().findViewById(R.id.path_view);
        AppTest.createSurface(view);
        // Passes as long as creating and destroying a surface before the view has any size throws
        // nothing.
        AppTest.destroySurface(view);
    }

    @Test
    public void theStillFingerOfAPinchIsNoTap() {
        open();
        // Places the first finger on the left red half with the same mapping as tapPicture.
        float scale = Math.min(pathView.getWidth() / 100f, pathView.getHeight() / 100f);
        float x = (pathView.getWidth() - 100 * scale) / 2 + 25 * scale; // the red left half
        float y = pathView.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        pathView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        // The second finger goes down at pointer index 1, 200 px to the right, then moves to 400
        // px while the first stays still; the gesture is a pinch, so lifting the first finger must
        // not colour block 0.
        pathView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, x + 200));
        pathView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_MOVE, x, y, x + 400));
        pathView.dispatchTouchEvent(twoFingers(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, x, y, x + 400));
        pathView.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        controller.pause();
        // An empty step list means the still finger coloured nothing.
        assertEquals(0, saved().getStep().size());
    }

    @Test
    public void afterTheHintADragStopsAtThePicturesEdges() {
        // Enough coins to pay for the hint.
        storage.put("total coins", 5);
        open();
        hint();
        float w = pathView.getWidth(), h = pathView.getHeight();
        long now = SystemClock.uptimeMillis();
        pathView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, w / 2, h / 2, 0));
        // A drag of 2000 px up and left, far past the zoomed picture, must stop so the picture's
        // bottom-right still meets the view's corner.
        pathView.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, w / 2 - 2000, h / 2 - 2000, 0));
        pathView.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, w / 2 - 2000, h / 2 - 2000, 0));
        // With the drag stopped at the edge, a tap 5 px in from the view's bottom-right corner
        // lands on block 2.
        AppTest.tap(pathView, w - 5, h - 5); // the red bottom right corner
        controller.pause();
        assertEquals(Arrays.asList(2), saved().getStep());
    }

    /**
     * Runs on a 1200x2000 dp screen; tapping down the right edge every 20 px must hit the blue
     * block, so after the zoom the picture reaches the view's right edge.
     */
    @Test
    @Config(qualifiers = "w1200dp-h2000dp")
    public void theHintsZoomLeavesNoGapBesideThePicture() {
        storage.put("total coins", 5);
        open();
        LinearLayout palette = controller.get().findViewById(R.id.ca_colors);
        palette.getChildAt(1).performClick(); // blue, the top right
        hint();
        for (float y = 0; y < pathView.getHeight(); y += 20) {
            AppTest.tap(pathView, pathView.getWidth() - 5, y);
        }
        controller.pause();
        // The first step saved is block 1, the blue top right, so at least one right-edge tap hit
        // the picture.
        assertEquals(Integer.valueOf(1), saved().getStep().get(0));
    }

    @Test
    public void paletteTapSelectsItsColor() {
        open();
        LinearLayout palette = controller.get().findViewById(R.id.ca_colors);
        // One palette entry per colour: red at 0 and blue at 1.
        assertEquals(2, palette.getChildCount());
        palette.getChildAt(1).performClick(); // blue
        // With blue selected, the red tap colours nothing.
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
        // Both the stored total and the counter shown drop from 5 to 4.
        assertEquals("4", ((TextView) activity.findViewById(R.id.light_num)).getText().toString());
    }

    @Test
    public void atZeroCoinsTheVideosRewardAddsCoins() {
        storage.put("total coins", 0);
        storage.put("max coin day", 5);
        // Sets what a video pays to 6, which the total then equals.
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
        // Without a video the notice shows and no activity starts.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.light_no_video).getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
