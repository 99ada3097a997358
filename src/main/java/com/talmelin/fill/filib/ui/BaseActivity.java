/*
 * Supplies the shared base for the app's screens: a coin counter in the title, Google Mobile Ads
 * banner, interstitial and rewarded-video ads, and a "light" button that offers coins for watching
 * a rewarded video. onCreate must run before any other method, because it creates storage and
 * billingValue, which every other part reads. Ad unit ids are kept in storage as integer resource
 * ids and turned into strings through getResourceString. When billingValue.isSKU() is true, the
 * coin box is hidden and the light system is never set up. Rewarded-ad loads are limited by a
 * counter kept in storage.
 */
package com.talmelin.fill.filib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.talmelin.fill.filib.R;
import com.talmelin.fill.filib.lib.SpStorage;
import com.talmelin.fill.filib.lib.billing.BillingValue;
import com.talmelin.fill.filib.ui.path.DialogPlayVideo;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdCallback;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

abstract public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Tag used by every log line in this class, both through log and through the direct Log.d
     * calls.
     */
    private final String TAG_ = "lol";

    private AdView mAdView;
    private InterstitialCb interstitialCb;
    private InterstitialAd mInterstitialAd;
    private RewardedAd rewardedAd;
    private RewardedVideoCb rewardedVideoCb;

    public SpStorage storage;
    public BillingValue billingValue;


    /**
     * Holds the timer that hides the "no video" text, so a later failed tap can cancel it.
     */
    private Timer timerLighNoVideo;
    /**
     * Set only by initLight, and onClick's bt_play_video branch uses it, so initLight has to run
     * before that button can work.
     */
    private TextView coin_light_no_video;

    /**
     * Runs before a subclass calls setContentView, so only non-view state is built here; both
     * helpers take the application context.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        storage = new SpStorage(getApplicationContext());
        billingValue = new BillingValue(getApplicationContext(),this);

        initTestDevice();
    }

    /**
     * Registers the emulator and an id read from a string resource as test devices, for every
     * later ad request in the process.
     */
    private void initTestDevice() {

        List<String> testDeviceIds = new ArrayList<>();
        testDeviceIds.add(AdRequest.DEVICE_ID_EMULATOR);
        testDeviceIds.add(getResources().getString(R.string.tad_));

        RequestConfiguration configuration =
                new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
        MobileAds.setRequestConfiguration(configuration);
    }

    /**
     * ////////////////////////////////////////////////////////////////////////////////////////
     COIN
     */
    public void setTitleCoin(Integer count) {
        // With isSKU true the box is made invisible and count is ignored. A null count falls back
        // to the stored "total coins", which defaults to 0.
        if (billingValue.isSKU()) {
            findViewById(R.id.coin_title_box).setVisibility(View.INVISIBLE);
            return;
        }

        if (count == null)
            count = storage.getInt("total coins", 0);

        ((TextView) findViewById(R.id.coin_title)).setText(Integer.toString(count));
    }
    /**
     * ////////////////////////////////////////////////////////////////////////////////////////
     BANNER
     */
    public void initBanner(FrameLayout bannerView) {
        mAdView = new AdView(this);
        // Storage holds a resource id, not the unit id text. The default 0 makes getResourceString
        // return null.
        mAdView.setAdUnitId(getResourceString(storage.getInt("ads banner id", 0)));

        mAdView.setAdSize(AdSize.BANNER);

        // Load and failure are only logged; a failed banner just stays empty and is not retried
        // here.
        mAdView.setAdListener(new AdListener() {
            public void onAdLoaded() {
            }

            public void onAdFailedToLoad(LoadAdError error) {
                int errorCode = error.getCode();
                log(error.getMessage());

                if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    log("ERROR_CODE_INTERNAL_ERROR");
                } else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    log("ERROR_CODE_INVALID_REQUEST");
                } else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    log("ERROR_CODE_NETWORK_ERROR");
                } else if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    log("ERROR_CODE_NO_FILL");
                } else {
                    log("XZ error");
                }
            }
        });

        // The view goes into the container first and then loads, so it shows once an ad arrives.
        bannerView.addView(mAdView);
        AdRequest adRequest =
                new AdRequest.Builder()
                        .build();
        mAdView.loadAd(adRequest);
    }

    /**
     * Does nothing if initBanner never ran.
     */
    public void hideBanner() {
        if (mAdView != null)
            mAdView.setVisibility(View.GONE);
    }
       /**
     * ////////////////////////////////////////////////////////////////////////////////////////
     INTERSTITIAL
     */

    public void initInterstitialAd(InterstitialCb runAct) {
        // The field keeps the callback, but the listener below calls the captured runAct
        // parameter.
        interstitialCb = runAct;

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getResourceString(storage.getInt("ads interstitial id", 0)));

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                BaseActivity.this.log("Load mInterstitialAd");
            }

            public void onAdFailedToLoad(LoadAdError error) {
                int errorCode = error.getCode();
                log(error.getMessage());

                if (errorCode == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    log("ERROR_CODE_INTERNAL_ERROR");
                } else if (errorCode == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    log("ERROR_CODE_INVALID_REQUEST");
                } else if (errorCode == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    log("ERROR_CODE_NETWORK_ERROR");
                } else if (errorCode == AdRequest.ERROR_CODE_NO_FILL) {
                    log("ERROR_CODE_NO_FILL");
                } else {
                    log("XZ error");
                }
            }

            // Starts loading the next ad before running the callback, so a later
            // showInterstitialAd can find one loaded.
            public void onAdClosed() {
                loadAdA();
                log("Close AD");
                if (runAct != null)
                    runAct.run();
            }

        });
        // First load; the ad can only be shown after it finishes.
        loadAdA();
    }

    /**
     * Returns false when initInterstitialAd never ran or no ad has loaded yet, and leaves the
     * fallback to the caller.
     */
    public boolean showInterstitialAd() {
        if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
            mInterstitialAd.show();
            return true;
        } else {
            return false;
        }
    }

    /**
     * Needs mInterstitialAd, so it may only be called after initInterstitialAd has created it.
     */
    private void loadAdA() {
        AdRequest interstitialRequest =
                new AdRequest.Builder()
                        .build();
        mInterstitialAd.loadAd(interstitialRequest);
    }
     /**
     * ////////////////////////////////////////////////////////////////////////////////////////
     REWARDED VIDEO
     */
    public void initRewardedVideoAd(RewardedVideoCb runAct) {
        rewardedVideoCb = runAct;
        // Can be null once the daily cap is reached; showRewardedVideo then returns false.
        rewardedAd = createAndLoadRewardedAd();
    }

    public boolean showRewardedVideo() {
        // A RewardedAd that is still loading reports isLoaded false, so a tap that comes too early
        // also lands in the "no video" path.
        if (rewardedAd != null && rewardedAd.isLoaded()) {

            RewardedAdCallback rac = new RewardedAdCallback() {
                @Override
                public void onRewardedAdOpened() {
                    Log.d(TAG_, "onRewardedAdOpened");
                }

                @Override
                public void onRewardedAdClosed() {
                    // Each close triggers a new load, and each load uses up one unit of the cap.
                    rewardedAd = createAndLoadRewardedAd();
                }

                @Override
                public void onUserEarnedReward(RewardItem rewardItem) {
                    // Coins are given only when a reward is earned, not when the ad opens or is
                    // closed early.
                    if (rewardedVideoCb != null)
                        rewardedVideoCb.onRewarded();
                }

                @Override
                public void onRewardedAdFailedToShow(AdError adError) {
                    Log.d(TAG_, "onRewardedAdFailedToShow");
                }
            };
            rewardedAd.show(this, rac);
            return true;
        } else {
            return false;
        }
    }

    private RewardedAd createAndLoadRewardedAd() {
        int maxCoinDayTotal = storage.getInt("max coin day total", 0);
        int maxCoinDay = storage.getInt("max coin day", 0);

        // Rewarded ads are capped by a counter. With "max coin day" at 5 and the total at 4, 4 <
        // 5, so an ad loads and the total becomes 5. On the next call 5 >= 5, so null is
        // returned. A cap of N therefore allows N loads, and the default of 0 allows none.
        if (maxCoinDayTotal >= maxCoinDay) return null;

        // The counter goes up before the load result is known, so a load that fails still uses up
        // one unit.
        storage.put("max coin day total", maxCoinDayTotal + 1);

        String bRewardedVideo = getResourceString(storage.getInt("ads video", 0));

        RewardedAd res = new RewardedAd(this,
                bRewardedVideo);
        // The load callbacks do nothing, because readiness is checked through isLoaded at show
        // time.
        RewardedAdLoadCallback callbackLoad = new RewardedAdLoadCallback() {
            @Override
            public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
            }

            @Override
            public void onRewardedAdLoaded() {
            }
        };
        AdRequest rVA = new AdRequest.Builder().build();
        res.loadAd(rVA, callbackLoad);
        return res;
    }

    /**
     * ////////////////////////////////////////////////////////////////////////////////////////
     * LIGHT SYSTEM1
     */
    public void initLight(boolean isGift) {
        // Under isSKU this returns at once: no click listener is set and coin_light_no_video stays
        // null.
        if (billingValue.isSKU()) return;

        // Clicks go to this activity's onClick, which routes them by view id.
        findViewById(R.id.coin_light_bt).setOnClickListener(this);

        if (isGift) {
            ((ImageView) findViewById(R.id.light_vertical_img)).setImageResource(R.drawable.gift);
        }
        coin_light_no_video = findViewById(R.id.coin_light_no_video);
        findViewById(R.id.coin_light).setVisibility(View.VISIBLE);

        // Each reward adds "COIN_IN_VIDEO" (default 10) to "total coins", for example 25 + 10 =
        // 35, and then refreshes the title from storage.
        BaseActivity.this.initRewardedVideoAd(new RewardedVideoCb() {
            public void onRewarded() {

                Integer coin_in = storage.getInt("COIN_IN_VIDEO", 10);
                int total_coin = storage.getInt("total coins", 0);

                storage.put("total coins", total_coin + coin_in);
                BaseActivity.this.setTitleCoin(null);
                Toast.makeText(BaseActivity.this, R.string.to_coin_ok, Toast.LENGTH_SHORT).show();
            }
        });
    }


    public interface RewardedVideoCb {
        void onRewarded();
    }

    public interface InterstitialCb {
        void run();
    }

    @Override
    public void onClick(View v) {
        // Opens the offer dialog, showing the per-video coin amount from the same key and default
        // that onRewarded uses.
        if (v.getId() == R.id.coin_light_bt) {
            Integer coin_in = storage.getInt("COIN_IN_VIDEO", 10);
            new DialogPlayVideo(this, BaseActivity.this, Integer.toString(coin_in)).show();
            return;
        }

        if (v.getId() == R.id.bt_play_video) {
            boolean isShow = showRewardedVideo();
            if (!isShow) {
                // Shows the "no video" hint when no ad is ready; the timer below hides it after
                // 3000 ms.
                coin_light_no_video.setVisibility(View.VISIBLE);
                // TimerTask runs on a background thread, so hiding the text goes through
                // hideLightNoVideoText. A failed tap replaces the previous tap's Timer.
                if (timerLighNoVideo != null) timerLighNoVideo.cancel();
                timerLighNoVideo = new Timer();
                timerLighNoVideo.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        hideLightNoVideoText();
                    }
                }, 3000);
            }
            return;
        }

        // Any id not matched above, other than bt_bue, falls through with no action.
        if(v.getId()==R.id.bt_bue) {
            startActivity(new Intent(this, PayActivity.class));
        }

    }
    /**
     * One Runnable is reused by every timer, because it only hides the view.
     */
    private Runnable lightNoVideoRunn = new Runnable() {
        @Override
        public void run() {
            coin_light_no_video.setVisibility(View.GONE);

        }
    };

    private void hideLightNoVideoText() {
        runOnUiThread(lightNoVideoRunn);
    }

    /**
     * An id of 0 returns null instead of being passed to getString, which throws
     * Resources.NotFoundException for an unknown id.
     */
    public String getResourceString(int resourceID) {
        if (resourceID == 0) return null;

        return getResources().getString(resourceID);
    }

    /**
     * Debug-level log under the shared tag.
     */
    public void log(String str) {
        Log.d(TAG_, str);
    }

}
