/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves (see README). An ad loads
 * when it has an ad unit id and fails without one; showing it calls back in the SDK's order.
 */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** The failure of a load without an ad unit id. */
    public static LoadAdError noUnitId() {
        return new LoadAdError(AdRequest.ERROR_CODE_INVALID_REQUEST, "No ad unit id");
    }
}
