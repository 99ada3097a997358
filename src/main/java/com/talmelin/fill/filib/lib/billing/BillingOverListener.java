package com.talmelin.fill.filib.lib.billing;

import java.util.HashMap;

/**
 * What BillingManager reports back to the pay screens.
 */
public interface BillingOverListener {
    void billingIsOver();

    void billingServiceDisconnected();

    void restoreIsOver();

    void updateSkuTitle(HashMap<String, Price> pm);
}
