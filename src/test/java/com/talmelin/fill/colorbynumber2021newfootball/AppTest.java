package com.talmelin.fill.colorbynumber2021newfootball;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.Map;
import java.util.function.BooleanSupplier;

import androidx.core.content.FileProvider;

import com.talmelin.fill.filib.lib.ImgCash;
import com.talmelin.fill.filib.lib.SpStorage;
import com.talmelin.fill.filib.lib.dto.ImgItem;

import org.robolectric.RuntimeEnvironment;

import content.ContentServer;

/** What the tests share: the content stand-in, and waiting for the app's background work. */
public final class AppTest {
    private AppTest() {
    }

    public static void startServer() {
        try {
            ContentServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * A fresh install with the params MainActivity registers, as the start stores them for every
     * screen. The host keeps the external files folder from test to test, so it is emptied, and
     * FileProvider's roots, which it keeps for the first test's folders, are found again.
     */
    public static SpStorage params() {
        delete(RuntimeEnvironment.getApplication().getExternalFilesDir(null));
        try {
            Field roots = FileProvider.class.getDeclaredField("sCache");
            roots.setAccessible(true);
            ((Map<?, ?>) roots.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        SpStorage storage = new SpStorage(RuntimeEnvironment.getApplication());
        storage.put("ads banner id", R.string.ad_b);
        storage.put("ads interstitial id", R.string.ad_i);
        storage.put("ads video", R.string.ad_v);
        storage.put("api_key", R.string.api_key);
        storage.put("api_url", R.string.api_url);
        return storage;
    }

    private static void delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
                child.delete();
            }
        }
    }

    /** The category list as fill's start writes it, from the content stand-in's file. */
    public static void listWritten() throws IOException {
        File list = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "jdb/list_dat.json");
        list.getParentFile().mkdirs();
        Files.copy(Paths.get("stubs/content/resource/football.json"), list.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** A picture as the lists hand it on, its file fetched from the content stand-in. */
    public static ImgItem picture(String name, String file, boolean vip) {
        new ImgCash(RuntimeEnvironment.getApplication()).testFile(file);
        ImgItem item = new ImgItem();
        item.name = name;
        item.file = file;
        item.vip = vip;
        return item;
    }

    /** Creates the view's surface as the host does once it is laid out. */
    public static void createSurface(SurfaceView view) {
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(view.getHolder());
        }
    }

    /** Destroys the view's surface as the host does when it goes. */
    public static void destroySurface(SurfaceView view) {
        for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceDestroyed(view.getHolder());
        }
    }

    /** A finger down and up at one point of the view. */
    public static void tap(View view, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
        MotionEvent up = MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0);
        view.dispatchTouchEvent(down);
        view.dispatchTouchEvent(up);
    }

    /** The device has no network. */
    public static void offline() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /** Runs the main looper until the condition holds; background threads go on meanwhile. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** Waits for the activity to start another one and returns that intent. */
    public static Intent nextStarted(Activity activity) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        return started[0];
    }

    /**
     * Checks that the activity started a chooser sending the FileProvider uri of its cached
     * images/NAME.jpeg, and returns that file.
     */
    public static File sharedJpeg(Activity activity, String name) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        File jpeg = new File(activity.getCacheDir(), "images/" + name + ".jpeg");
        assertEquals(FileProvider.getUriForFile(activity, activity.getPackageName(), jpeg),
                send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertEquals("image/jpeg", send.getType());
        return jpeg;
    }

    /** Draws the activity's window into a PNG file. */
    public static void writePng(Activity activity, File file) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
