package com.talmelin.pix.flib.ui.ux.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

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

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SharedPatchActivityTest {

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Test
    public void shareStartsAChooserWithTheProvidersUriOfTheJpeg() {
        AppTest.params();
        AppTest.picture("Goal", "pics/goal", false);
        new ImgCash(RuntimeEnvironment.getApplication()).writeProgress("pics/goal", "{\"step\":[0,3,1,2]}");
        ItemImg goal = new ItemImg();
        goal.id = 3;
        goal.name = "Goal";
        goal.file = "pics/goal";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SharedPatchActivity.class);
        intent.putExtra(SharedPatchActivity.EX_ITEM, goal);
        SharedPatchActivity activity = Robolectric.buildActivity(SharedPatchActivity.class, intent).setup().get();

        activity.findViewById(R.id.share_bt_share).performClick();
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        File jpeg = new File(activity.getCacheDir(), "images/Goal.jpeg");
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName(), jpeg);
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(jpeg.length() > 0);
    }
}
