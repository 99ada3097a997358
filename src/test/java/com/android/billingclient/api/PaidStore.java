package com.android.billingclient.api;

/** Test code alone puts the billing stand-in's products on sale, or owns them already. */
public final class PaidStore {
    private PaidStore() {
    }

    public static void sell(String sku, String price) {
        BillingClient.products.put(sku, new SkuDetails(sku, price, "EUR"));
    }

    public static void own(String sku) {
        BillingClient.owned.add(new Purchase(sku, "token-" + sku, true));
    }

    public static void close() {
        BillingClient.products.clear();
        BillingClient.owned.clear();
    }
}
