package com.talmelin.fill.filib.lib.billing;

import android.content.Context;

import com.talmelin.fill.filib.ui.BaseActivity;

public class BillingValue {
    private Context context;
    private BaseActivity baseActivity;
    public BillingManager billingManager;

    public BillingValue(Context context, BaseActivity baseActivity) {
        this.baseActivity = baseActivity;
        this.context = context;
    }

    public void initBilling(BillingOverListener listener) {
        billingManager = new BillingManager(context, baseActivity, listener);
    }

    public boolean isSKU(){
        return baseActivity.storage.getBoolean("is Purchase", false);
    }

    public String purchaseName(){
        return baseActivity.storage.getString("Purchase name", null);
    }

}
