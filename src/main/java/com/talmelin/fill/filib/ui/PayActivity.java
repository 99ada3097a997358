/*
 * Offers week, month and year subscriptions, each launched through the shared billing manager by
 * its product id. The activity registers itself through billingValue.initBilling as the billing
 * listener; its callbacks label the buttons with prices, report a lost connection, or thank the
 * user and close the screen 1.5 seconds after a purchase or restore completes.
 */
package com.talmelin.fill.filib.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.talmelin.fill.filib.R;
import com.talmelin.fill.filib.lib.billing.BillingOverListener;
import com.talmelin.fill.filib.lib.billing.Price;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

public class PayActivity extends BaseActivity implements View.OnClickListener, BillingOverListener {
    private Button week_btn;
    private Button month_btn;
    private Button year_btn;

    /**
     * Latest prices keyed by product id; null until updateSkuTitle first runs.
     */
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
        if (id == R.id.pay_bt_back) {
            onBackPressed();
        } else if (id == R.id.week_btn) {
            billingValue.billingManager.launchBilling("one_week_subs");
        } else if (id == R.id.month_btn) {
            billingValue.billingManager.launchBilling("one_month_subs");
        } else if (id == R.id.year_btn) {
            billingValue.billingManager.launchBilling("one_year_subs");
        }
    }

    @Override
    public void onDestroy() {
        // The billing manager is released before the activity itself is torn down.
        billingValue.billingManager.onDestroy();
        super.onDestroy();
    }

    @Override
    public void billingIsOver() {
        Toast.makeText(getApplicationContext(), R.string.thank_for_your, Toast.LENGTH_LONG).show();
        finishOfTime(1500L);
    }

    @Override
    public void billingServiceDisconnected() {
        Toast.makeText(getApplicationContext(), R.string.no_connection, Toast.LENGTH_LONG).show();
    }

    @Override
    public void restoreIsOver() {
        Toast.makeText(getApplicationContext(), R.string.restore_sku_title, Toast.LENGTH_LONG).show();
    finishOfTime(1500L);
}

    @Override
    public void updateSkuTitle(HashMap<String, Price> p) {
        // Prices are stored first and then applied through runOnUiThread, so this callback may
        // arrive on any thread.
        pm = p;
        runOnUiThread(btText);
    }

    private String resStr(int id) {
        return getResources().getString(id);
    }

    /**
     * java.util.Timer runs the task on its own thread after l milliseconds, and finish is called
     * from there.
     */
    private void finishOfTime(Long l) {

        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                finishOfTi();
            }
        }, l);
    }

    private void finishOfTi() {
        finish();
    }

    private Runnable btText = new Runnable() {
        @Override
        public void run() {
            // Nothing is shown before prices arrive; product ids match ignoring case, and an
            // unknown id leaves every button unchanged.
            if (pm == null) {
                return;
            }
            for (String s: pm.keySet()) {
                if (s.equalsIgnoreCase("one_week_subs")) {
                    week_btn.setText(resStr(R.string.dialog_buy_week_) + " " + pm.get(s).price);
                } else if (s.equalsIgnoreCase("one_month_subs")) {
                    month_btn.setText(resStr(R.string.dialog_buy_month_) + " " + pm.get(s).price);
                } else if (s.equalsIgnoreCase("one_year_subs")) {
                    year_btn.setText(resStr(R.string.dialog_buy_year_) + " " + pm.get(s).price);
                }
            }
        }
    };
}
