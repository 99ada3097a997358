package com.talmelin.fill.colorbynumber2021newfootball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.talmelin.fill.filib.lib.SpStorage;
import com.talmelin.pix.flib.libb.db.ItemDb;
import com.talmelin.pix.flib.libb.model.ItemCat;
import com.talmelin.pix.flib.libb.model.ItemImg;
import com.talmelin.pix.flib.ui.TagActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @BeforeClass
    public static void server() {
        // Started once, before any test in the class runs.
        AppTest.startServer();
    }

    /** The launcher intent reaches the main screen with a page per tag; its PNG goes to target/. */
    @Test
    public void launcherIntentOpensMainScreenWithTagPages() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(BuildConfig.APPLICATION_ID);
        // setup drives the activity through create, start and resume.
        MainActivity splash = Robolectric.buildActivity(MainActivity.class, launch).setup().get();

        Intent next = AppTest.nextStarted(splash);
        assertEquals(TagActivity.class.getName(), next.getComponent().getClassName());

        ActivityController<TagActivity> main = Robolectric.buildActivity(TagActivity.class, next).setup();
        ViewPager pager = main.get().findViewById(com.talmelin.pix.flib.R.id.view_pager);
        // Four pages, one per tag in ItemDb, matching the four tags counted in
        // newTimeImportsTheCatalogAndStoresTheSettings.
        assertEquals(4, pager.getAdapter().getCount());
        assertEquals("All", pager.getAdapter().getPageTitle(0));
        // The start stores 30 promo coins, but they join the total only when the promo dialog's OK
        // is tapped, so the title still reads 0.
        assertEquals("0", ((TextView) main.get().findViewById(com.talmelin.pix.flib.R.id.coin_title)).getText().toString());
        // The first page's previews come from the server before the picture is taken.
        RecyclerView grid = pager.getChildAt(0).findViewById(com.talmelin.pix.flib.R.id.item_recycler_view);
        // The all page holds the two top-level categories. The wait ends when the second cell's
        // item_pb is hidden.
        AppTest.waitFor(() -> grid.getChildCount() == 2
                && grid.getChildAt(1).findViewById(com.talmelin.pix.flib.R.id.item_pb).getVisibility() == View.GONE);
        AppTest.writePng(main.get(), new File("target/main-screen.png"));
    }

    /** Starts the app and waits until the start hands on to the next screen. */
    static Intent start() {
        return AppTest.nextStarted(Robolectric.buildActivity(MainActivity.class).setup().get());
    }

    private static List<String> names(List<?> rows) {
        List<String> names = new ArrayList<>();
        for (Object row : rows) {
            // Rows are expected to be ItemCat or ItemImg; any other row type fails the cast.
            names.add(row instanceof ItemCat ? ((ItemCat) row).name : ((ItemImg) row).name);
        }
        return names;
    }

    @Test
    public void newTimeImportsTheCatalogAndStoresTheSettings() {
        start();
        ItemDb db = new ItemDb(RuntimeEnvironment.getApplication());
        assertEquals(4, db.getAllTags().size());
        assertEquals(2, db.getAllAds().size());
        assertEquals(List.of("Balls", "Cups"), names(db.getCatFromParent(0)));
        assertEquals(List.of("Match balls"), names(db.getCatFromParent(1)));
        assertEquals(List.of("Ball", "Boot"), names(db.getAllFromTag("stars")));
        // The excitement window holds Ball, Boot and Goal: max_excitement_free 1 leaves Ball free.
        assertFalse(db.getItem(1).vip);
        assertTrue(db.getItem(2).vip);
        assertTrue(db.getItem(3).vip);
        db.close();

        SpStorage storage = new SpStorage(RuntimeEnvironment.getApplication());
        // The stored catalog time is what a later start compares, as sameTimeFetchesNoCatalog
        // relies on.
        assertEquals(Integer.valueOf(1000), storage.getInt("last_update_time", -1));
        assertEquals(Integer.valueOf(30), storage.getInt("promo coin", 0));
        assertEquals(Integer.valueOf(10), storage.getInt("COIN_IN_VIDEO", 0));
        assertEquals(Integer.valueOf(5), storage.getInt("max coin day", 0));
    }

    @Test
    public void sameTimeFetchesNoCatalog() {
        start();
        ItemDb db = new ItemDb(RuntimeEnvironment.getApplication());
        // With the ads cleared, a second start that imported again would bring them back; the 0
        // checked below shows it did not.
        db.clearAds();
        db.close();

        assertEquals(TagActivity.class.getName(), start().getComponent().getClassName());
        db = new ItemDb(RuntimeEnvironment.getApplication());
        assertEquals(0, db.getAllAds().size());
        db.close();
        // Expects 0 after the second start, though the first start alone leaves 30.
        assertEquals(Integer.valueOf(0), new SpStorage(RuntimeEnvironment.getApplication()).getInt("promo coin", -1));
    }

    @Test
    public void offlineShowsNoInternetAndCloses() {
        // Set before the activity is built, so the start already sees no network.
        AppTest.offline();
        MainActivity splash = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(splash.getString(R.string.no_internet), ShadowToast.getTextOfLatestToast());
        // The start closes instead of handing on to the main screen.
        assertTrue(splash.isFinishing());
    }
}
