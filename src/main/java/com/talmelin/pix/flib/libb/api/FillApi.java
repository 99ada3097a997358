package com.talmelin.pix.flib.libb.api;

import android.os.Handler;
import android.os.Looper;

import com.talmelin.fill.filib.lib.api.ApiTools;
import com.google.gson.Gson;

import java.io.IOException;

/**
 * Fetches the server's files off the UI thread (ApiTools does the HTTPS). The callbacks that touch
 * views run on the UI thread; the text of request() is handed over on the fetching thread.
 */
public class FillApi {
    private static final Handler ui = new Handler(Looper.getMainLooper());

    public interface DataCallback {
        void onData(Object data);
    }

    public interface TextCallback {
        void onText(String text);
    }

    public interface DoneCallback {
        void onDone();
    }

    /**
     * Parses the file into cls and hands it on on the UI thread; a failed fetch calls nothing.
     */
    public static void getDataRequest(String url, Class<?> cls, DataCallback callback) {
        new Thread(() -> {
            try {
                Object data = new Gson().fromJson(ApiTools.getStringContent(url, 3 * 1000), cls);
                ui.post(() -> callback.onData(data));
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * Hands the text to onText when the fetch succeeds, then runs onDone on the UI thread either way.
     */
    public static void request(String url, TextCallback onText, DoneCallback onDone) {
        new Thread(() -> {
            try {
                onText.onText(ApiTools.getStringContent(url, 10 * 1000));
            } catch (IOException e) {
                e.printStackTrace();
            }
            ui.post(onDone::onDone);
        }).start();
    }
}
