/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves (see README). An ad loads
 * when it has an ad unit id and fails without one; showing it calls back in the SDK's order.
 */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

/**
 * Both rewarded APIs: the older one (new RewardedAd, loadAd, isLoaded, show with a
 * RewardedAdCallback) and the newer one (RewardedAd.load, show with a reward listener).
 */
public class RewardedAd {
    private static final RewardItem REWARD = new RewardItem() {
        public int getAmount() {
            return 1;
        }

        public String getType() {
            return "reward";
        }
    };

    private final String adUnitId;
    private boolean loaded;
    private FullScreenContentCallback callback;

    public RewardedAd(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    private boolean hasUnitId() {
        return adUnitId != null && !adUnitId.isEmpty();
    }

    public void loadAd(AdRequest request, RewardedAdLoadCallback loadCallback) {
        MobileAds.post(() -> {
            loaded = hasUnitId();
            if (loaded) loadCallback.onRewardedAdLoaded();
            else loadCallback.onRewardedAdFailedToLoad(LoadAdError.noUnitId());
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    /** Opened, reward earned, closed. */
    public void show(Activity activity, RewardedAdCallback showCallback) {
        loaded = false;
        MobileAds.post(() -> {
            showCallback.onRewardedAdOpened();
            showCallback.onUserEarnedReward(REWARD);
            showCallback.onRewardedAdClosed();
        });
    }

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback loadCallback) {
        RewardedAd ad = new RewardedAd(context, adUnitId);
        MobileAds.post(() -> {
            if (ad.hasUnitId()) loadCallback.onAdLoaded(ad);
            else loadCallback.onAdFailedToLoad(LoadAdError.noUnitId());
        });
    }

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    /** Shown, reward earned, dismissed. */
    public void show(Activity activity, OnUserEarnedRewardListener rewardListener) {
        MobileAds.post(() -> {
            if (callback != null) callback.onAdShowedFullScreenContent();
            rewardListener.onUserEarnedReward(REWARD);
            if (callback != null) callback.onAdDismissedFullScreenContent();
        });
    }
}
