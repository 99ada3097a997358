package com.talmelin.fill.colorbynumber2021newfootball;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talmelin.pix.flib.ui.TagActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /** The launcher intent reaches the main screen with a page per tag; its PNG goes to target/. */
    @Test
    public void launcherIntentOpensMainScreenWithTagPages() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        Intent next = AppTest.nextStarted(splash);
        assertEquals(TagActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<TagActivity> main = Robolectric.buildActivity(TagActivity.class, next).setup();
        ViewPager pager = main.get().findViewById(com.talmelin.pix.flib.R.id.view_pager);
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("All", pager.getAdapter().getPageTitle(0));
        assertEquals("0", ((TextView) main.get().findViewById(com.talmelin.pix.flib.R.id.coin_title)).getText().toString());
        // The first page's previews come from the server before the picture is taken.
        RecyclerView grid = pager.getChildAt(0).findViewById(com.talmelin.pix.flib.R.id.item_recycler_view);
        AppTest.waitFor(() -> grid.getChildCount() == 2
                && grid.getChildAt(1).findViewById(com.talmelin.pix.flib.R.id.item_pb).getVisibility() == View.GONE);
        AppTest.writePng(main.get(), new File("target/main-screen.png"));
    }
}
