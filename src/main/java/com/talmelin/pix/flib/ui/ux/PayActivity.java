/*
 * Subscription screen where three buttons start purchases of weekly, monthly or yearly products,
 * and billing callbacks update the screen. init wires the buttons and passes this activity, as the
 * BillingOverListener, to billingValue.initBilling. updateSkuTitle later stores a price map in pm
 * and posts btText to relabel the buttons. Purchase completion and restore show a toast and close
 * the screen after a short delay, while a lost connection only shows a toast.
 */
package com.talmelin.pix.flib.ui.ux;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.talmelin.pix.flib.R;
import com.talmelin.fill.filib.lib.billing.BillingOverListener;
import com.talmelin.fill.filib.lib.billing.Price;
import com.talmelin.pix.flib.ui.BaseActivity;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PayActivity extends BaseActivity implements View.OnClickListener, BillingOverListener{

    private Button week_btn, month_btn, year_btn;
    private HashMap<String, Price> pm = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        init();
    }

    private void init() {
        findViewById(R.id.pay_bt_back).setOnClickListener(this);
        week_btn = findViewById(R.id.week_btn);
        month_btn = findViewById(R.id.month_btn);
        year_btn = findViewById(R.id.year_btn);
        week_btn.setOnClickListener(this);
        month_btn.setOnClickListener(this);
        year_btn.setOnClickListener(this);
        billingValue.initBilling(this);
    }
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if( id == R.id.pay_bt_back){
            onBackPressed();
        }else{if(id == R.id.week_btn ){
            // Each button passes its own product id; these strings must match the keys btText
            // looks for in the price map.
            billingValue.billingManager.launchBilling("one_week_subs");
        }else{if(id == R.id.month_btn ){
            billingValue.billingManager.launchBilling("one_month_subs");
        }else {if(id == R.id.year_btn ){
            billingValue.billingManager.launchBilling("one_year_subs");
        }else{if(id == R.id.member_btn ){
        }}}}}
    }

    @Override
    public void onDestroy() {
        // The billing manager is torn down before the activity's own destruction runs.
        billingValue.billingManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public void billingIsOver() {
        showToast(R.string.thank_for_your, true);
    }

    @Override
    public void billingServiceDisconnected() {
        showToast(R.string.no_connection, false);
    }

    @Override
    public void restoreIsOver() {
        showToast(R.string.restore_sku_title, true);
    }

    private void showToast(Integer mess, boolean finish) {
        // Work is posted with runOnUiThread so the toast and the delayed finish start from the
        // main thread, whatever thread delivered the callback.
        runOnUiThread(() -> {
            Toast.makeText(this, mess, Toast.LENGTH_LONG).show();
            if (finish) {
                finishOfTime(500L);
            }
        });
    }

    @Override
    public void updateSkuTitle(HashMap<String, Price> pm) {
        // pm is written here and read by btText, which runs later on the main thread.
        this.pm = pm;
        runOnUiThread(btText);
    }

    private Runnable btText = new Runnable() {
        @Override
        public void run() {
            if (pm == null) return;
            for (String skuDetails : pm.keySet()) {
                // The weekly entry leaves its button text unchanged; only the monthly and yearly
                // buttons get a label followed by the price.
                if (skuDetails.equalsIgnoreCase("one_week_subs")) {
                }else {
                    if (skuDetails.equalsIgnoreCase("one_month_subs")) {
                        month_btn.setText(resStr(R.string.dialog_buy_month_) + " " + pm.get(skuDetails).price);
                    } else {
                        if (skuDetails.equalsIgnoreCase("one_year_subs")) {
                            year_btn.setText(resStr(R.string.dialog_buy_year_) + " " + pm.get(skuDetails).price);
                        }
                    }
                }
            }
        }
    };

    private String resStr(int id) {
        return getResources().getString(id);
    }

    private void finishOfTime(Long timer) {
        // Timer runs the task on its own background thread after the delay, for example 500 ms
        // from showToast, and the task then calls finish.
        new Timer().schedule(new TimerTask() {
            @Override
            public void run() {
                finishOfTi();
            }
        }, timer);
    }
    private void finishOfTi() {
        finish();
    }
}
