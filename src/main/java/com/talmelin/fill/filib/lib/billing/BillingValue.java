/*
 * Holds the SpStorage with the purchase keys and creates a BillingManager on demand; isSKU and
 * purchaseName read the keys that BillingManager writes.
 */
package com.talmelin.fill.filib.lib.billing;

import android.app.Activity;
import android.content.Context;

import com.talmelin.fill.filib.lib.SpStorage;

public class BillingValue {
    private Context context;
    private Activity baseActivity;
    private SpStorage storage;
    public BillingManager billingManager;

    public BillingValue(Context context, Activity baseActivity) {
        this.baseActivity = baseActivity;
        this.storage = new SpStorage(context);
        this.context = context;
    }

    /**
     * billingManager stays null until this runs; each call builds a new manager with its own
     * connection.
     */
    public void initBilling(BillingOverListener listener) {
        billingManager = new BillingManager(context, baseActivity, listener);
    }

    /**
     * True once a purchase has been acknowledged or restored.
     */
    public boolean isSKU(){
        return storage.getBoolean("is Purchase", false);
    }

    /**
     * Product id of the last purchase handled, or null if none.
     */
    public String purchaseName(){
        return storage.getString("Purchase name", null);
    }

}
