/*
 * Tests SharedActivity, the screen for a finished picture, built in setup with the ball item and
 * saved progress that colours blocks 0, 2 and 1. Saving first asks for storage permissions and
 * writes ColorByNumber/Ball.jpeg only once write permission is granted; sharing produces a JPEG
 * that AppTest.sharedJpeg reads back; next finishes the screen after the looper runs. Two tests
 * repeat PathActivityTest's checks for a missing picture and a surface with no size.
 */
package com.talmelin.fill.filib.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;

import com.talmelin.fill.colorbynumber2021newfootball.AppTest;
import com.talmelin.fill.filib.R;
import com.talmelin.fill.filib.lib.ImgCash;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class SharedActivityTest {
    private SharedActivity activity;

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Before
    public void finishedPicture() {
        AppTest.params();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharedActivity.class);
        intent.putExtra(SharedActivity.SVG_ITEM, AppTest.picture("Ball", "pics/ball", false));
        // All three blocks of the ball are coloured in this progress, so the screen shows a
        // complete picture.
        new ImgCash(RuntimeEnvironment.getApplication()).writeProgress("pics/ball", "{\"step\":[0,2,1]}");
        activity = Robolectric.buildActivity(SharedActivity.class, intent).setup().get();
    }

    private static boolean isJpeg(File file) throws Exception {
        byte[] head = Files.readAllBytes(file.toPath());
        // A JPEG starts with bytes 0xFF 0xD8; the mask turns each signed Java byte into 0 to 255
        // before comparing. Files shorter than three bytes count as not JPEG.
        return head.length > 2 && (head[0] & 0xff) == 0xff && (head[1] & 0xff) == 0xd8;
    }

    @Test
    public void saveAsksThePermissionThenWritesAJpeg() throws Exception {
        File saved = new File(Environment.getExternalStorageDirectory(), "ColorByNumber/Ball.jpeg");
        activity.findViewById(R.id.share_down).performClick();
        // The first click only requests write and read permission, in that order, and writes
        // nothing.
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertFalse(saved.exists());

        // Granting write alone is enough for the second click to write the file.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.findViewById(R.id.share_down).performClick();
        assertTrue(isJpeg(saved));
    }

    @Test
    public void shareStartsAChooserWithTheProvidersUriOfTheJpeg() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Before sharing, both the share button and the top bar's back button are hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.share_bt_share).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.top_bar_back).getVisibility());
        activity.findViewById(R.id.share_more).performClick();

        assertTrue(isJpeg(AppTest.sharedJpeg(activity, "Ball")));
    }

    @Test
    public void aPictureThatIsNotDownloadedClosesTheScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharedActivity.class);
        intent.putExtra(SharedActivity.SVG_ITEM, AppTest.picture("None", "pics/none", false));
        assertTrue(Robolectric.buildActivity(SharedActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void aSurfaceWithNoSizeCanGo() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharedActivity.class);
        intent.putExtra(SharedActivity.SVG_ITEM, AppTest.picture("Ball", "pics/ball", false));
        SurfaceView view = Robolectric.buildActivity(SharedActivity.class, intent).create().get().findViewById(R.id.share_view);
        AppTest.createSurface(view);
        AppTest.destroySurface(view);
    }

    @Test
    public void nextRunsTheReviewFlowAndLeaves() {
        activity.findViewById(R.id.share_next).performClick();
        // The screen is not finishing right after the click; it only finishes once the looper has
        // run the queued work.
        assertFalse(activity.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }
}
