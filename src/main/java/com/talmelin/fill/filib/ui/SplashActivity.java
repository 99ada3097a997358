/*
 * Abstract start screen. A subclass supplies integer settings in init through addParam, and
 * onCreate copies them into storage; readLastUpdateTime later reads resource ids under "api_url"
 * and "api_key" and resolves them to strings. On each resume it checks connectivity, fetches a
 * small time file and compares its time with the stored one. A new time resets counters and
 * downloads the full list JSON into local storage; an equal time goes straight to MainActivityC.
 * An I/O failure in either request still ends in runMainActivity, and only having no connection
 * closes the screen without opening it.
 */
package com.talmelin.fill.filib.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talmelin.fill.filib.R;
import com.talmelin.fill.filib.lib.api.ApiTools;
import com.talmelin.fill.filib.lib.api.CashFile;
import com.talmelin.fill.filib.lib.dto.NetTime;
import com.google.gson.Gson;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public abstract class SplashActivity extends BaseActivity {
  private ProgressBar progressBar;
  private HashMap<String, Integer> param;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_splash);
    param = new HashMap<>();
    init();
    // Settings from init are written to storage each time the activity is created, overwriting
    // earlier values under the same keys.
    for (String key : param.keySet()) {
      storage.put(key, param.get(key));
    }
    progressBar = findViewById(R.id.splash_pb);
  }

  @Override public void onClick(View v) {
  }

  public abstract void init();

  /**
   * Useful only during init: param is created just before init runs, and entries added later are
   * never copied to storage.
   */
  public void addParam(String name, Integer value) {
    param.put(name, value);
  }

  @Override protected void onResume() {
    super.onResume();
    // Runs on every resume, not only the first, so coming back here repeats the connectivity check
    // and the requests.
    update();
  }

  private void update() {
    if (!isOnline()) {
      Toast.makeText(this, "No internet connection", Toast.LENGTH_LONG).show();
      finish();
      return;
    }
    readLastUpdateTime();
  }

  private boolean isOnline() {
    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    NetworkInfo netInfo = cm.getActiveNetworkInfo();
    // A connection still being set up counts as online.
    return netInfo != null && netInfo.isConnectedOrConnecting();
  }

  private void readLastUpdateTime() {
    String url = getResourceString(storage.getInt("api_url", 0));
    String key = getResourceString(storage.getInt("api_key", 0));

    new AsyncTask<String, Void, NetTime>() {
      @Override protected NetTime doInBackground(String... params) {
        Gson gson = new Gson();
        try {
          // Only IOException is caught. A null body or an empty parse reaches onPostExecute as
          // null.
          return gson.fromJson(ApiTools.getStringContent(params[0], 3 * 1000), NetTime.class);
        } catch (IOException e) {
          e.printStackTrace();
          return null;
        }
      }

      @Override protected void onPostExecute(NetTime netTime) {
        // A failed request opens the main screen with the list already stored, as a failed list
        // download does.
        if (netTime == null) {
          runMainActivity();
          return;
        }
        lastUpdateTime(netTime);
      }
    }.execute(url + "resource/" + key + "_.json");
  }

  private void lastUpdateTime(NetTime netTime) {
    // Progress reaches 50 once the time file has parsed, and 100 just before the main screen
    // opens.
    progressBar.setProgress(50);
    // App parameters are saved on every successful time fetch, whether or not the list changed.
    // Each one goes through Integer.parseInt, so a non-numeric value throws here.
    saveAppParam(netTime);
    // The -1 default means a first run downloads the list unless the server time is itself -1.
    Integer timeStorage = storage.getInt("last_update_time", -1);
    if (!netTime.getTime().equals(timeStorage)) {
      // On a new time, the daily total is reset and the promo amount is stored. "last_update_time"
      // itself is stored only after the list has been written, so a failed download repeats on the
      // next launch.
      storage.put("max coin day total", 0);
      storage.put("promo coin", Integer.parseInt(netTime.promo_coin));
      storage.put("PROMO LAST TIME", netTime.getTime());

      readAllList(netTime.getTime());
    } else {
      // With an unchanged time, "promo coin" holds the server value only in the run that first
      // sees a new time.
      storage.put("promo coin", 0);
      runMainActivity();
    }
  }

  private void saveAppParam(NetTime netTime) {
    storage.put("max coin day", Integer.parseInt(netTime.coin_day));
    storage.put("price_item", Integer.parseInt(netTime.price_item));
    storage.put("daily_reward", Integer.parseInt(netTime.daily_reward));
  }

  private void readAllList(Integer time) {
    String url = getResourceString(storage.getInt("api_url", 0));
    String key = getResourceString(storage.getInt("api_key", 0));

    new AsyncTask<String, Void, Void>() {
      @Override protected Void doInBackground(String... params) {
        try {
          String json = ApiTools.getStringContent(params[0], 10 * 1000);
          // Runs on the background thread, so the file write and the storage update both happen
          // off the UI thread.
          writeJson(json, time);
        } catch (IOException e) {
          e.printStackTrace();
        }
        return null;
      }

      @Override protected void onPostExecute(Void v) {
        runMainActivity();
      }
    }.execute(url + "resource/" + key + ".json");
  }

  /**
   * Saves to list_dat.json in the "jdb" folder. The time is stored only after writeJson returns
   * without throwing, so a failed write keeps the old time.
   */
  private void writeJson(String json, Integer time) throws IOException {
    CashFile data = new CashFile(this);
    File file =
        new File(data.getAlbumStorageDir("jdb") + File.separator + "list_dat.json");
    data.writeJson(file, json);
    storage.put("last_update_time", time);
  }

  private void runMainActivity() {
    progressBar.setProgress(100);
    Intent intent = new Intent(this, MainActivityC.class);
    startActivity(intent);
    // Finishing the splash keeps back navigation from returning to it.
    finish();
  }
}
