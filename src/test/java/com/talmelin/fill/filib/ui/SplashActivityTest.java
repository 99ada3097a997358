/*
 * Starts the splash screen through a subclass that registers its params, then checks where it
 * leads. A first run fetches the picture list and records the update time. A run whose stored time
 * already matches skips the fetch. A failed version request still leads to the category screen,
 * and no network ends in a toast and a closed screen. One server is started for the whole class,
 * while each test gets a fresh Robolectric application, so values and files stored in one test do
 * not reach the next.
 */
package com.talmelin.fill.filib.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.talmelin.fill.colorbynumber2021newfootball.AppTest;
import com.talmelin.fill.colorbynumber2021newfootball.R;
import com.talmelin.fill.filib.lib.SpStorage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** fill's start screen, run through a subclass as an app of that version registers its params. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /**
     * Each addParam pairs a param name with a string resource; UnknownKey runs this init and then
     * registers "api_key" again with another resource.
     */
    public static class Start extends SplashActivity {
        @Override
        public void init() {
            addParam("ads banner id", R.string.ad_b);
            addParam("ads interstitial id", R.string.ad_i);
            addParam("ads video", R.string.ad_v);
            addParam("api_key", R.string.api_key);
            addParam("api_url", R.string.api_url);
        }
    }

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    /**
     * The fetched list is written here, under the app's external files dir; the tests only check
     * whether it exists.
     */
    private File list() {
        return new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "jdb/list_dat.json");
    }

    @Test
    public void newTimeFetchesTheListAndMainShowsItsCategories() {
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        Intent main = AppTest.nextStarted(start);
        assertEquals(MainActivityC.class.getName(), main.getComponent().getClassName());
        assertTrue(list().exists());
        SpStorage storage = new SpStorage(start);
        // After the fetch the stored update time is 1000 and the promo coins are 30; the next test
        // preloads exactly these values to reach the no-fetch path.
        assertEquals(Integer.valueOf(1000), storage.getInt("last_update_time", -1));
        assertEquals(Integer.valueOf(30), storage.getInt("promo coin", 0));

        // The intent the splash screen started is replayed to build the category screen, whose
        // grid must hold the 3 categories of the fetched list.
        MainActivityC categories = Robolectric.buildActivity(MainActivityC.class, main).setup().get();
        RecyclerView grid = categories.findViewById(com.talmelin.fill.filib.R.id.item_recycle);
        assertEquals(3, grid.getAdapter().getItemCount());
    }

    @Test
    public void sameTimeOpensMainWithoutFetchingTheList() {
        SpStorage storage = AppTest.params();
        storage.put("last_update_time", 1000);
        storage.put("promo coin", 30);
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        assertEquals(MainActivityC.class.getName(), AppTest.nextStarted(start).getComponent().getClassName());
        assertFalse(list().exists());
        // With equal times the list file is never written, and the promo coins preloaded as 30
        // read back as 0.
        assertEquals(Integer.valueOf(0), storage.getInt("promo coin", -1));
    }

    /** The version file is asked for under a key the server has no file for. */
    public static class UnknownKey extends Start {
        @Override
        public void init() {
            super.init();
            addParam("api_key", R.string.ad_b);
        }
    }

    @Test
    public void aFailedVersionRequestOpensMainWithTheStoredList() {
        UnknownKey start = Robolectric.buildActivity(UnknownKey.class).setup().get();
        assertEquals(MainActivityC.class.getName(), AppTest.nextStarted(start).getComponent().getClassName());
    }

    @Test
    public void offlineClosesWithTheToast() {
        AppTest.offline();
        Start start = Robolectric.buildActivity(Start.class).setup().get();
        // Drains work queued on the main looper so the toast and the finish can be seen by the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertTrue(start.isFinishing());
    }
}
