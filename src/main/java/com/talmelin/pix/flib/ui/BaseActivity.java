/*
 * Abstract base for the app's screens, combining ads, billing state, the coin counter and item
 * marking. onCreate builds the shared SpStorage and BillingValue, sets the ad test-device list,
 * then creates an AdBase that receives the banner and interstitial calls. Rewarded video is
 * handled here: initRewardedVideoAd stores a reward callback and loads an ad, and each dismissal
 * clears it and loads the next. The click handler plays a video or, if none is ready, shows a
 * notice for three seconds from a Timer thread. It also opens PayActivity from the buy controls.
 */
package com.talmelin.pix.flib.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.talmelin.pix.flib.R;
import com.talmelin.fill.filib.lib.SpStorage;
import com.talmelin.fill.filib.lib.billing.BillingValue;
import com.talmelin.pix.flib.libb.db.ItemDb;
import com.talmelin.pix.flib.libb.model.ItemImg;
import com.talmelin.pix.flib.ui.ux.PayActivity;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Subclasses must route their button clicks to onClick for the video and buy buttons to work.
 */
public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    public final String TAG_ = "_lol";
    public SpStorage storage;
    public BillingValue billingValue;
    private AdBase adBase;
    private RewardedAd rewardedAd;
    private Integer imgItemId;
    private TextView coin_light_no_video;
    private RewardedVideoCb rewardedVideoCb;
    private Timer timerLighNoVideo;

    /**
     * Run by AdBase when an interstitial is dismissed or fails to show.
     */
    public interface InterstitialCb {
        void run();
    }

    /**
     * Run when the user earns the reward from a rewarded video.
     */
    public interface RewardedVideoCb {
        void onRewarded();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        storage = new SpStorage(getApplicationContext());
        billingValue = new BillingValue(getApplicationContext(), this);
        // Runs before any ad object exists, so the test-device configuration applies to every
        // request these screens make.
        initTestDevice();
        // Clears the one-item guard used by itemAction for this activity instance.
        imgItemId = null;
        adBase = new AdBase(storage, this);
    }

    private void initTestDevice() {
        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add(AdRequest.DEVICE_ID_EMULATOR);
        // A second test device id is read from a string resource next to the emulator constant.
        testDeviceIds.add(getResources().getString(R.string.tad_));
        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
    }

    public void initBanner(FrameLayout view) {
        adBase.adMobBanner(view);
    }

    public void initInterstitialAd(InterstitialCb interstitialCb) {
        adBase.initInterstitialAdMod(interstitialCb);
    }

    public boolean showInterstitialAd() {
        return adBase.showInterstitialAdMod();
    }

    /**
     * The callback is stored before loading because it is read only later, at the moment a reward
     * is earned.
     */
    public void initRewardedVideoAd(RewardedVideoCb cb) {
        rewardedVideoCb = cb;
        loadRewardedVideoAd();
    }

    private void loadRewardedVideoAd() {
        AdRequest adRequest = new AdRequest.Builder().build();
        // The unit id is the string resource stored under "ads video"; a stored 0 gives null.
        RewardedAd.load(this, getResourceString(storage.getInt("ads video", 0)), adRequest,
                new RewardedAdLoadCallback() {
                    @Override
                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                        Log.d(TAG_, loadAdError.getMessage());
                        rewardedAd = null;
                    }

                    @Override
                    public void onAdLoaded(RewardedAd rewAd) {
                        rewardedAd = rewAd;
                        Log.d(TAG_, "Ad was loaded.");
                        // Attaches the full-screen callback only after rewardedAd has been
                        // assigned on the line above, since videoCallback uses that field.
                        videoCallback();
                    }
                });
    }

    private void videoCallback() {
        rewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                Log.d(TAG_, "Ad was shown.");
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                Log.d(TAG_, "Ad failed to show.");
            }

            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                // Make sure to set your reference to null so you don't
                // show it a second time.
                Log.d(TAG_, "Ad was dismissed.");
                // Clearing then reloading keeps at most one rewarded ad held and prepares the next
                // one after each viewing.
                rewardedAd = null;
                // Preload the next video ad.
                loadRewardedVideoAd();
            }
        });
    }

    /**
     * Returns true when a loaded ad was asked to show, and false when none is loaded yet; onClick
     * uses false to show the "no video" notice.
     */
    public boolean showRewardedVideo() {

        if (rewardedAd != null) {
            rewardedAd.show(this, new OnUserEarnedRewardListener() {
                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Handle the reward.
                    Log.d(TAG_, "The user earned the reward.");

                    int rewardAmount = rewardItem.getAmount();
                    String rewardType = rewardItem.getType();
                    // The reward callback is optional; with none set, the reward is only logged.
                    if (rewardedVideoCb != null)
                        rewardedVideoCb.onRewarded();
                }
            });
            return true;
        } else {
            Log.d(TAG_, "The rewarded ad wasn't ready yet.");
        }
        return false;
    }

    public void showLink(String link) {
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        startActivity(browserIntent);
    }

    /**
     * Same lookup rule as AdBase.getResourceString: 0 gives null.
     */
    public String getResourceString(int id) {
        if (id == 0)
            return null;
        return getResources().getString(id);
    }

    public void log(String txt) {
        Log.d(TAG_, txt);
    }

    /**
     * When billing reports a purchase the coin box is hidden and cc is ignored. A null cc falls
     * back to the stored "total coins" (default 0); for example, setTitleCoin(null) with 120
     * stored shows "120".
     */
    public void setTitleCoin(Integer cc) {
        if (billingValue.isSKU()) {
            findViewById(R.id.coin_title_box).setVisibility(View.INVISIBLE);
        } else {
            if (cc == null) {
                cc = storage.getInt("total coins", 0);
            }
            ((TextView) findViewById(R.id.coin_title)).setText(Integer.toString(cc));
        }
    }

    /**
     * Handles the video button and the buy controls; any other view id does nothing here.
     */
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.bt_play_video) {
            if (!showRewardedVideo()) {
                coin_light_no_video = findViewById(R.id.coin_light_no_video);
                coin_light_no_video.setVisibility(View.VISIBLE);
                // A failed tap replaces the previous tap's Timer.
                if (timerLighNoVideo != null) timerLighNoVideo.cancel();
                // java.util.Timer runs its task on its own background thread, which is why the
                // hide step goes through runOnUiThread.
                timerLighNoVideo = new Timer();
                // The notice hides 3000 ms after the last failed tap, since each tap cancels the
                // previous Timer.
                timerLighNoVideo.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        hideLightNoVideoText();
                    }
                }, 3000);
            }
        } else if (id == R.id.bt_bue || id == R.id.coin_title_box) {
            Intent intent = new Intent(this, PayActivity.class);
            startActivity(intent);
        }
    }

    @Deprecated
    private Runnable lightNoVideoRunn = new Runnable() {
        @Override
        public void run() {
            coin_light_no_video.setVisibility(View.GONE);
        }
    };

    /**
     * Runs on the Timer thread and moves the view change onto the UI thread.
     */
    @Deprecated
    private void hideLightNoVideoText() {
        runOnUiThread(lightNoVideoRunn);
    }

    /**
     * Acts only once per activity instance: the first id is kept, and later calls return at once
     * until onCreate resets the guard. For that item it clears the excitement flag if it is set,
     * and marks the item as the user's work in the database.
     */
    public void itemAction(Integer id) {
        if (imgItemId != null)
            return;
        imgItemId = id;
        ItemDb db = new ItemDb(getApplicationContext());
        ItemImg newImg = db.getItem(imgItemId);
        if (newImg.excitement) {
            db.updateExcitement(imgItemId, false);
        }
        db.updateMyWork(imgItemId, true);
        db.close();
    }

    public SpStorage getStorage() {
        return this.storage;
    }
}
