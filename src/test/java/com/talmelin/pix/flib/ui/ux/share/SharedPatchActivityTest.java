/*
 * Checks the share screen for a picture. An item whose picture was never downloaded closes the
 * screen during create. A downloaded one with saved progress hides the download, more and next
 * buttons and shares a JPEG through a chooser. Each test reloads params because each gets a fresh
 * application.
 */
package com.talmelin.pix.flib.ui.ux.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.talmelin.fill.colorbynumber2021newfootball.AppTest;
import com.talmelin.fill.filib.lib.ImgCash;
import com.talmelin.pix.flib.R;
import com.talmelin.pix.flib.libb.model.ItemImg;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SharedPatchActivityTest {

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void aPictureThatIsNotDownloadedClosesTheScreen() {
        AppTest.params();
        ItemImg none = new ItemImg();
        none.name = "None";
        none.file = "pics/none";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharedPatchActivity.class);
        intent.putExtra(SharedPatchActivity.EX_ITEM, none);
        // Only create is run; the screen must already be finishing at that point.
        assertTrue(Robolectric.buildActivity(SharedPatchActivity.class, intent).create().get().isFinishing());
    }

    @Test
    public void shareStartsAChooserWithTheProvidersUriOfTheJpeg() {
        AppTest.params();
        AppTest.picture("Goal", "pics/goal", false);
        // The picture is registered and given a saved progress record before the screen opens,
        // since the screen reads both.
        new ImgCash(RuntimeEnvironment.getApplication()).writeProgress("pics/goal", "{\"step\":[0,3,1,2]}");
        ItemImg goal = new ItemImg();
        goal.id = 3;
        goal.name = "Goal";
        goal.file = "pics/goal";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharedPatchActivity.class);
        intent.putExtra(SharedPatchActivity.EX_ITEM, goal);
        SharedPatchActivity activity = Robolectric.buildActivity(SharedPatchActivity.class, intent).setup().get();

        for (int id : new int[]{R.id.share_down, R.id.share_more, R.id.share_next}) {
            assertEquals(View.GONE, activity.findViewById(id).getVisibility());
        }
        activity.findViewById(R.id.share_bt_share).performClick();
        // AppTest.sharedJpeg looks up the shared file for "Goal"; a non-zero length shows the
        // image was written out.
        assertTrue(AppTest.sharedJpeg(activity, "Goal").length() > 0);
    }
}
