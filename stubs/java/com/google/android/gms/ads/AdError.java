/*
 * Stand-in for the Google Mobile Ads SDK, which no registry here serves (see README). An ad loads
 * when it has an ad unit id and fails without one; showing it calls back in the SDK's order.
 */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
