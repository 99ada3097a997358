/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves (see README). An ad loads
 * when it has an ad unit id and fails without one; showing it calls back in the SDK's order.
 */
package com.google.android.gms.ads.rewarded;

import com.google.android.gms.ads.LoadAdError;

/** Both APIs' load callbacks: the older onRewardedAd* and the newer onAd*. */
public abstract class RewardedAdLoadCallback {
    public void onRewardedAdLoaded() {
    }

    public void onRewardedAdFailedToLoad(LoadAdError loadAdError) {
    }

    public void onAdLoaded(RewardedAd rewardedAd) {
    }

    public void onAdFailedToLoad(LoadAdError loadAdError) {
    }
}
