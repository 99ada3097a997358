package com.talmelin.fill.filib.lib.billing;

/**
 * Price of one subscription as the store gives it.
 */
public class Price {
    public String cur;
    public String price;
    public String skuName;
}
