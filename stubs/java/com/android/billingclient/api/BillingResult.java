/*
 * Stand-in for the Play Billing 3.x client, which no registry here serves (see README). It answers
 * unpaid: it connects, owns no purchases and sells no products, so no flow ends in a purchase.
 * Only test code, in this package, fills the store it reads.
 */
package com.android.billingclient.api;

public class BillingResult {
    private final int responseCode;

    BillingResult(int responseCode) {
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public String getDebugMessage() {
        return "response " + responseCode;
    }
}
