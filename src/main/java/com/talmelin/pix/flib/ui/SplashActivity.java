/*
 * Abstract launch screen that loads remote settings and content before opening the main screen.
 * The subclass's init registers resource ids through addParam, and these are copied into
 * SpStorage. On each resume it checks connectivity, starts the consent request and fetches a small
 * time/settings JSON in parallel. Settings are always saved. If the remote time differs from the
 * stored one, the full list is downloaded into ItemDb first. Opening TagActivity needs both the
 * data step and a consent answer, in either order. The mainAlreadyLoaded flag lets the later of
 * the two trigger the launch, after calcLastInt has picked the day's range of items.
 */
package com.talmelin.pix.flib.ui;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.talmelin.pix.flib.R;
import com.talmelin.pix.flib.libb.api.FillApi;
import com.talmelin.pix.flib.libb.db.ItemDb;
import com.talmelin.pix.flib.libb.dto.NetAds;
import com.talmelin.pix.flib.libb.dto.NetCat;
import com.talmelin.pix.flib.libb.dto.NetItem;
import com.talmelin.pix.flib.libb.dto.NetItems;
import com.talmelin.fill.filib.lib.dto.NetTime;
import com.talmelin.pix.flib.libb.model.ItemImg;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.gson.Gson;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

public abstract class SplashActivity extends BaseActivity {
    /**
     * Filled by the subclass in init, and only read once, in onCreate.
     */
    private HashMap<String, Integer> param;
    private ProgressBar progressBar;
    /**
     * -1 means no consent answer yet; otherwise it holds a UMP consent status.
     */
    private int consentStatus = -1;
    /**
     * Set when the data step finished while consent was still pending, so a consent callback can
     * do the launch.
     */
    private boolean mainAlreadyLoaded = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        // The map must exist before init runs, because addParam writes into it.
        param = new HashMap<>();
        init();
        // Copies after init so every id the subclass registered is stored before any later lookup
        // by key, such as "api_url".
        for (String key : param.keySet()) {
            storage.put(key, param.get(key));
        }
        progressBar = findViewById(R.id.splash_pb);
    }

    /**
     * Called from onCreate after the base setup; implementations register their resource ids here
     * with addParam.
     */
    public abstract void init();

    public void addParam(String name, Integer id) {
        param.put(name, id);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen fetches again.
        update();
    }

    private void update() {
        if (!isOnline()) {
            Toast.makeText(SplashActivity.this, R.string.no_internet, Toast.LENGTH_LONG).show();
            // With no connection the screen closes without any request or consent check.
            finish();
            return;
        }

        readLastUpdateTime();
    }

    private boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no active network, which counts as
        // offline.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    private void readLastUpdateTime() {
        // The consent request is started before the data request, and both then complete
        // independently.
        loadConsentDialog();
        // The URL joins the "api_url" text, "resource/", the "api_key" text and "_.json"; for
        // example, "A/" and "K" give "A/resource/K_.json".
        FillApi.getDataRequest(
                getResourceString(storage.getInt("api_url", 0)) + "resource/" +
                        getResourceString(storage.getInt("api_key", 0)) + "_.json",
                NetTime.class,
                s -> {
                    lastUpdateTime((NetTime) s);
                });
    }

    private void loadConsentDialog() {
        ConsentRequestParameters params = new ConsentRequestParameters
                .Builder()
                .setTagForUnderAgeOfConsent(false)
                .build();

        ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(this);
        consentInformation.requestConsentInfoUpdate(
                this,
                params,
                () -> {
                    // After a successful info update, the status is recorded before any form is
                    // shown, so a non-REQUIRED status already lets runMainActivity proceed.
                    consentStatus = UserMessagingPlatform.getConsentInformation(this).getConsentStatus();

                    UserMessagingPlatform.loadAndShowConsentFormIfRequired(
                            this,
                            loadAndShowError -> {
                                // Consent has been gathered. A form that failed to load or
                                // show counts as UNKNOWN, as a failed request does.
                                consentStatus = loadAndShowError != null
                                        ? ConsentInformation.ConsentStatus.UNKNOWN
                                        : UserMessagingPlatform.getConsentInformation(this)
                                                .getConsentStatus();
                                // Only launches when the data step already asked to; otherwise the
                                // data step's own runMainActivity call will do so.
                                if(mainAlreadyLoaded)
                                    runMainActivity();
                            }
                    );
                },
                requestConsentError -> {
                    // Consent gathering failed.
                    consentStatus = ConsentInformation.ConsentStatus.UNKNOWN;
                    // A failed consent request is recorded as UNKNOWN, which runMainActivity does
                    // not wait on.
                    if(mainAlreadyLoaded)
                        runMainActivity();
                });
    }

    private void lastUpdateTime(NetTime time) {
        // Half progress marks that the time/settings reply has arrived.
        progressBar.setProgress(50);
        // Settings are saved on every launch, whether or not the content changed. Any of its
        // strings that is not a number makes parseInt throw, which stops this path before the
        // launch.
        saveAppParam(time);
        // A stored time of -1 (the default) means no download has completed yet, so the full list
        // is fetched unless the remote time is also -1.
        if(storage.getInt("last_update_time", -1).intValue() == time.time) {
            storage.put("promo coin", 0);
            runMainActivity();
        } else {
            // The download runs asynchronously, so the three values below are written before the
            // list has arrived.
            readAllList(time.time);
            storage.put("max coin day total", 0);
            storage.put("promo coin", Integer.parseInt(time.promo_coin));
            storage.put("PROMO LAST TIME", time.time);
        }
    }

    private void saveAppParam(NetTime time) {
        storage.put("max coin day", Integer.parseInt(time.coin_day));
        storage.put("price_item", Integer.parseInt(time.price_item));
        storage.put("price_action_fill", Integer.parseInt(time.price_action_fill));
        storage.put("price_action_pixel", Integer.parseInt(time.price_action_pixel));
        storage.put("price_action", Integer.parseInt(time.price_action_puzzle));
        storage.put("daily_reward", Integer.parseInt(time.daily_reward));
        storage.put("COIN_IN_VIDEO", Integer.parseInt(time.coins_per_video));
        storage.put("max_excitement", Integer.parseInt(time.max_excitement));
        storage.put("max_excitement_free", Integer.parseInt(time.max_excitement_free));
    }

    private void readAllList(Integer time) {
        // Exceptions from writeJson are caught and printed. Because writeJson stores the new time
        // only at its end, a failed write leaves the old time and the next launch downloads again.
        // The second callback requests the launch.
        FillApi.request(
                getResourceString(storage.getInt("api_url", 0)) + "resource/" +
                        getResourceString(storage.getInt("api_key", 0)) + "_b.json",
                s -> {
                    try {
                        writeJson(s, time);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                },
                () -> {
                    runMainActivity();
                });
    }

    /**
     * Writes tags, then ads, then categories, then items, and stores lastUpdateTime only after all
     * writes and the database close. A missing tag, ads, cat or items key in the JSON leaves that
     * field null, and the loop over it throws.
     */
    private void writeJson(String itemsJson, Integer lastUpdateTime) {
        ItemDb itemDb = new ItemDb(getApplicationContext());

        NetItems netItems = new Gson().fromJson(itemsJson, NetItems.class);
        for (String key : netItems.tag.keySet()) {
            itemDb.setTag(key, netItems.tag.get(key));
        }

        // Only ads are cleared before insertion; tags, categories and items are written over the
        // existing rows without clearing.
        itemDb.clearAds();

        for (NetAds aItem : netItems.ads) {
            itemDb.setAds(aItem);
        }

        // Top-level categories are saved with parent id 0.
        saveCatRec(itemDb, netItems.cat, 0);

        for (NetItem aItem : netItems.items) {
            itemDb.setItem(aItem);
        }

        itemDb.close();
        storage.put("last_update_time", lastUpdateTime);
    }

    /**
     * Depth-first: each category is saved with its container's id, then its own list named parent
     * is saved under its id. For example, cat 3 holding [7, 8] saves 3 under 0, then 7 and 8 under
     * 3.
     */
    private void saveCatRec(ItemDb itemDb, List<NetCat> netCatsList, Integer parentId) {
        for (NetCat netCat : netCatsList) {
            itemDb.setCat(netCat, parentId);
            if(netCat.parent != null && netCat.parent.size() != 0) {
                saveCatRec(itemDb, netCat.parent, netCat.id);
            }
        }
    }

    private void runMainActivity() {
        // Waits while consent is unanswered (-1) or a form is still required; UNKNOWN and other
        // statuses proceed.
        if(consentStatus == -1 || consentStatus == ConsentInformation.ConsentStatus.REQUIRED) {
            mainAlreadyLoaded = true;
        } else {
            calcLastInt();
            progressBar.setProgress(100);
            // finish removes the splash so the user does not return to it.
            startActivity(new Intent(SplashActivity.this, TagActivity.class));
            finish();
        }
    }

    /**
     * Runs once per day of the year. It moves the window of excitement items forward by one search
     * step, stores its bounds, and sets each item's VIP flag in that window.
     */
    private void calcLastInt() {
        ItemDb db = new ItemDb(getApplicationContext());
        Integer dayNow = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
        // A stored day equal to today's day of year means the window was already chosen today.
        if(storage.getInt("NEXT_DAY_INC_TIME", 0).equals(dayNow)) {
            Log.d(TAG_, "Текущий день.");
            db.close();
            return;
        }
        Log.d(TAG_, "Новый день!");
        // The new window starts at the previous end id and ends at the id the search returns for
        // up to maxExc items.
        Integer lastIdTo = getStorage().getInt("last_id_exc_to", 0);
        int maxExc = storage.getInt("max_excitement", 5);
        Integer nextIdTo = db.searchNextLasExcitementId(lastIdTo, maxExc);
        Integer lastIdFrom = 0;
        // A result of 0 is treated as running off the end. The search then restarts from 0 and the
        // window begins at 0; for example, previous end 40 and result 0 give a window from 0 to
        // the new result.
        if(nextIdTo == 0) {
            nextIdTo = db.searchNextLasExcitementId(lastIdFrom, maxExc);
        } else {
            lastIdFrom = lastIdTo;
        }
        storage.put("last_id_exc_from", lastIdFrom);
        storage.put("last_id_exc_to", nextIdTo);
        storage.put("NEXT_DAY_INC_TIME", dayNow);
        Log.d(TAG_, "Промежуток: " + lastIdFrom + " - " + nextIdTo);
        // The first max_excitement_free items returned (default 2) get VIP cleared and the rest
        // get VIP set; with three items a, b, c, a and b are free and c is VIP.
        Integer max = storage.getInt("max_excitement_free", 2);

        for(ItemImg img: db.getExcitement(lastIdFrom, nextIdTo)) {
            if(max > 0) {
                db.updateVip(img.id, false);
            } else {
                db.updateVip(img.id, true);
            }
            max--;
        }
        db.close();
    }
}
