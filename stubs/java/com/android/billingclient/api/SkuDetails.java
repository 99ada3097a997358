/*
 * Stand-in for the Play Billing 3.x client, which no registry here serves (see README). It answers
 * unpaid: it connects, owns no purchases and sells no products, so no flow ends in a purchase.
 * Only test code, in this package, fills the store it reads.
 */
package com.android.billingclient.api;

public class SkuDetails {
    private final String sku;
    private final String price;
    private final String priceCurrencyCode;

    SkuDetails(String sku, String price, String priceCurrencyCode) {
        this.sku = sku;
        this.price = price;
        this.priceCurrencyCode = priceCurrencyCode;
    }

    public String getSku() {
        return sku;
    }

    public String getPrice() {
        return price;
    }

    public String getPriceCurrencyCode() {
        return priceCurrencyCode;
    }
}
