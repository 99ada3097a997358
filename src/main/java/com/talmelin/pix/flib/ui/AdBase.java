/*
 * Wraps Google Mobile Ads banner and interstitial handling for one activity. Ad unit ids are not
 * literals: each is a string resource id kept in SpStorage under a fixed key and turned into text
 * by getResourceString. The banner is created, placed in a caller's FrameLayout and loaded in one
 * call. The interstitial is two-step: initInterstitialAdMod starts a load and keeps the caller's
 * callback, and showInterstitialAdMod only works once that load has succeeded. After an
 * interstitial is shown it is dropped, so each load allows at most one show.
 */
package com.talmelin.pix.flib.ui;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.talmelin.fill.filib.lib.SpStorage;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

public class AdBase {
    private final String TAG_ = "_lol";
    private Activity activity;
    private AdView mAdView;
    private InterstitialAd mInterstitialAd;
    private BaseActivity.InterstitialCb interstitialCb;
    private SpStorage storage;
    private String unityBannerAdId = "Banner_Android";
    private String unityInterstitialAdId = "Interstitial_Android";
    private Boolean isLoadInterUnity = false;

    public AdBase(SpStorage storage, Activity activity) {
        this.storage = storage;
        this.activity = activity;
    }

    /**
     * Builds a new AdView on each call and adds it to the given container, so calling twice leaves
     * two banners in that view and mAdView points only at the latest.
     */
    public void adMobBanner(FrameLayout view) {
        log("Init banner: " + view.getId());
        // Create a banner ad. The ad size and ad unit ID must be set before calling loadAd.
        mAdView = new AdView(activity);
        // A stored id of 0 means no resource is set; getResourceString then returns null instead
        // of looking it up.
        mAdView.setAdUnitId(getResourceString(storage.getInt("ads banner id", 0)));
        mAdView.setAdSize(AdSize.BANNER);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                log("onAdLoaded");
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                // The error code is only used to choose a log line; a failed banner is not retried
                // here.
                int code = loadAdError.getCode();

                log(loadAdError.getMessage());
                if(code == AdRequest.ERROR_CODE_INTERNAL_ERROR) {
                    log("ERROR_CODE_INTERNAL_ERROR");
                } else if(code == AdRequest.ERROR_CODE_INVALID_REQUEST) {
                    log("ERROR_CODE_INVALID_REQUEST");
                } else if(code == AdRequest.ERROR_CODE_NETWORK_ERROR) {
                    log("ERROR_CODE_NETWORK_ERROR");
                } else if(code == AdRequest.ERROR_CODE_NO_FILL) {
                    log("ERROR_CODE_NO_FILL");
                } else {
                    log("XZ error");
                }
            }
        });
        view.addView(mAdView);

        AdRequest adRequest = new AdRequest.Builder().build();
        // Start loading the ad in the background.
        mAdView.loadAd(adRequest);
    }

    /**
     * Only hides the latest banner and does nothing before adMobBanner has run.
     */
    public void hideAdMobBanner() {
        if(mAdView != null)
            mAdView.setVisibility(View.GONE);
    }

    /**
     * Each call replaces the stored callback and starts a fresh load. The try/catch only covers
     * exceptions thrown while the request is built and started, such as an unknown resource id.
     * Load failures arrive later through onAdFailedToLoad.
     */
    public void initInterstitialAdMod(BaseActivity.InterstitialCb cb) {
        this.interstitialCb = cb;
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            InterstitialAd.load(activity, getResourceString(storage.getInt("ads interstitial id", 0)), adRequest,
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            // The field must be set before interstitialCallback runs, because that
                            // method attaches the callback to this field.
                            mInterstitialAd = interstitialAd;
                            Log.i(TAG_, "onAdLoaded");
                            interstitialCallback();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            Log.i(TAG_, loadAdError.getMessage());
                            // With the field null, showInterstitialAdMod returns false until a
                            // later load succeeds.
                            mInterstitialAd = null;
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Precondition: mInterstitialAd is non-null; it is called only from onAdLoaded, just after the
     * field is set.
     */
    private void interstitialCallback() {
        // The callback runs once the ad is dismissed, or when it fails to show.
        mInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when ad is dismissed.
                Log.d(TAG_, "The ad was dismissed.");
                // The caller's callback runs both when the ad is closed and when it could not be
                // shown, so the caller continues either way.
                if(interstitialCb != null)
                    interstitialCb.run();
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when ad fails to show.
                Log.d("TAG", "The ad failed to show.");
                if(interstitialCb != null)
                    interstitialCb.run();
            }

            // Dropping the reference on show makes the ad one-shot; a second showInterstitialAdMod
            // returns false until initInterstitialAdMod loads another.
            @Override
            public void onAdShowedFullScreenContent() {
                // Called when ad is shown.
                mInterstitialAd = null;
                Log.d("TAG", "The ad was shown.");
            }
        });
    }

    /**
     * Returns true as soon as show is requested; the caller's callback fires later, from the
     * full-screen callback, when the ad is dismissed or fails to show.
     */
    public boolean showInterstitialAdMod() {
        if (mInterstitialAd != null) {
            mInterstitialAd.show(activity);
            return true;
        }
        return false;
    }

    public void log(String txt) {
        Log.d(TAG_, txt);
    }

    public void log(String tag, String txt) {
        Log.d(tag, txt);
    }

    /**
     * Id 0 maps to null; any other id goes to the activity's resources, and Android throws
     * Resources.NotFoundException if no such string exists.
     */
    public String getResourceString(int id) {
        if (id == 0)
            return null;
        return activity.getResources().getString(id);
    }
}
