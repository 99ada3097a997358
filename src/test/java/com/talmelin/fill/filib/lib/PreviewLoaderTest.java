/*
 * Drives the two image loaders, ImgCashLoader for catalogue paths and ImageLoaderInPositionUrl for
 * full URLs, against the server that AppTest starts once per class. Each test builds a fresh
 * ImageView and progress View, runs a loader, then waits for the progress view to reach GONE and
 * reads the bitmap from the image view. The checks cover scaling of a cached file, the error image
 * for a missing or non-image resource, loaders given a null progress view, and the cache file a
 * URL fetch leaves behind.
 */
package com.talmelin.fill.filib.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.talmelin.fill.colorbynumber2021newfootball.AppTest;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class PreviewLoaderTest {
    private Application app;
    private ImageView image;
    private View progress;

    @BeforeClass
    public static void server() {
        AppTest.startServer();
    }

    @Before
    public void cell() {
        AppTest.params();
        app = RuntimeEnvironment.getApplication();
        image = new ImageView(app);
        // Tag 0 matches the 0 passed as the last constructor argument of every loader in these
        // tests.
        image.setTag(0);
        progress = new View(app);
        progress.setTag(0);
    }

    private Bitmap shown() {
        // The progress view reaching GONE is the finish signal; reading the drawable earlier could
        // find no bitmap yet, and the cast expects the loader to have set a BitmapDrawable.
        AppTest.waitFor(() -> progress.getVisibility() == View.GONE);
        return ((BitmapDrawable) image.getDrawable()).getBitmap();
    }

    @Test
    public void cachedPreviewIsScaledTo500Wide() throws Exception {
        // The file is written before the loader runs, under color/ and named by the path's last
        // segment, the same layout the non-image test checks with color/page.
        File cached = new File(app.getExternalFilesDir(null), "color/wide");
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            Bitmap.createBitmap(1000, 750, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new ImgCashLoader(app, image, progress, 0).execute("pics/wide");
        Bitmap bitmap = shown();
        // 1000x750 scaled to 500 wide keeps the 4:3 ratio: 750 * 500 / 1000 = 375.
        assertEquals(500, bitmap.getWidth());
        assertEquals(375, bitmap.getHeight());
    }

    @Test
    public void missingPreviewShowsTheErrorImage() {
        new ImgCashLoader(app, image, progress, 0).execute("pics/none");
        // A width of 64 is how these tests recognise the error image.
        assertEquals(64, shown().getWidth());
    }

    @Test
    public void previewThatIsNoImageShowsTheErrorImageAndIsNotCached() throws Exception {
        Path page = Paths.get("stubs/content/resource/pics/page.png");
        // Puts an HTML body in the stub directory where pics/page.png is looked up, so the fetch
        // returns bytes that do not decode as an image.
        Files.write(page, "<html>Not found</html>".getBytes());
        try {
            new ImgCashLoader(app, image, progress, 0).execute("pics/page");
            assertEquals(64, shown().getWidth());
        } finally {
            // Deleting in finally leaves the stub directory unchanged for other tests even when
            // the assertion fails.
            Files.delete(page);
        }
        // The undecodable body must not be left behind as a cached preview.
        assertFalse(new File(app.getExternalFilesDir(null), "color/page").exists());
    }

    @Test
    public void loadersWithNoProgressViewStillShowTheirImage() {
        new ImageLoaderInPositionUrl(app, image, null, 0).execute("https://localhost:8443/resource/ads/one.png");
        // With no progress view to watch, the test waits for the drawable to appear instead.
        AppTest.waitFor(() -> image.getDrawable() != null);
        ImageView preview = new ImageView(app);
        preview.setTag(0);
        new ImgCashLoader(app, preview, null, 0).execute("pics/ball");
        AppTest.waitFor(() -> preview.getDrawable() != null);
    }

    @Test
    public void urlImageIsFetchedCachedAndScaledTo400Wide() {
        String url = "https://localhost:8443/resource/ads/one.png";
        new ImageLoaderInPositionUrl(app, image, progress, 0).execute(url);
        Bitmap bitmap = shown();
        assertEquals(400, bitmap.getWidth());
        // 400x200 means the fetched image keeps a 2:1 ratio after scaling to 400 wide.
        assertEquals(200, bitmap.getHeight());
        // The cache file is named by the Uri-encoded URL in the app's internal files directory.
        assertTrue(app.getFileStreamPath(Uri.encode(url)).exists());
    }
}
