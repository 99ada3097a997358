/*
 * Connects to Google Play Billing as soon as it is built, loads details for the three subscription
 * products and replays existing subscriptions. Details are cached in mSkuDetailsMap, which
 * launchBilling needs to start a purchase. Replayed purchases and new ones from onPurchasesUpdated
 * both pass through handler, which records the product id and then acknowledges the purchase or,
 * if already acknowledged, treats it as restored. Success sets the stored purchase flag that
 * BillingValue reads and notifies BillingOverListener through billingIsOver or restoreIsOver.
 */
package com.talmelin.fill.filib.lib.billing;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.talmelin.fill.filib.lib.SpStorage;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BillingManager implements PurchasesUpdatedListener {

    // products name of in-app purchase SKU
    public static final String SKU_WEEK = "one_week_subs";
    public static final String SKU_MONTH = "one_month_subs";
    public static final String SKU_YEAR = "one_year_subs";

    /**
     * Filled only after a successful details query, keyed by product id; empty until then.
     */
    private Map<String, SkuDetails> mSkuDetailsMap = new HashMap<>();
    private BillingOverListener overListener;
    private Activity bActivity;
    private SpStorage storage;
    private Context context;

    private final BillingClient mBillingClient;

    /**
     * Registering this as the listener routes purchase results to onPurchasesUpdated; the
     * connection starts at once, so listener callbacks may arrive soon after construction.
     */
    public BillingManager(Context context, Activity activity, BillingOverListener listener) {
        this.storage = new SpStorage(context);
        this.overListener = listener;
        this.bActivity = activity;
        this.context = context;
        mBillingClient = BillingClient.newBuilder(context).enablePendingPurchases().setListener(this).build();
        getSubs();
    }

    /**
     * Сразу первый метод получения покупок
     */
    private void getSubs() {
        mBillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only a successful setup queries details and purchases; other setup results are
                // dropped without notice.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    // The BillingClient is ready. You can query purchases here.
                    querySkuDetails();
                    // queryPurchases returns the subscriptions the client already knows,
                    // synchronously, so earlier purchases are handled again on each start.
                    List<Purchase> purchasesList = queryPurchases(BillingClient.SkuType.SUBS);
                    for (int index = 0; index < purchasesList.size(); index++) {
                        Purchase purchase = purchasesList.get(index);
                        handler(purchase);
                    }

                }
            }

            @Override
            public void onBillingServiceDisconnected() {
                // A lost connection is only reported; nothing here reconnects.
                overListener.billingServiceDisconnected();
            }
        });
    }

    private List<Purchase> queryPurchases(final String skuType) {
        return mBillingClient.queryPurchases(skuType).getPurchasesList();
    }


    private void querySkuDetails() {

        List<String> skuList = new ArrayList<>();
        skuList.add(SKU_MONTH);
        skuList.add(SKU_WEEK);
        skuList.add(SKU_YEAR);

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder().setSkusList(skuList).
                setType(BillingClient.SkuType.SUBS);
        mBillingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // On failure the cache stays as it was and updateSkuTitle is not called.
                        if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            return;
                        }
                        // Prices go to the listener keyed by product id, each with the formatted
                        // price string and currency code.
                        HashMap<String, Price> skuTitles = new HashMap<>();
                        for (SkuDetails s : skuDetailsList) {
                            mSkuDetailsMap.put(s.getSku(), s);
                            Price p = new Price();
                            p.cur = s.getPriceCurrencyCode();
                            p.price = s.getPrice();
                            p.skuName = s.getSku();
                            skuTitles.put(p.skuName, p);
                        }
                        overListener.updateSkuTitle(skuTitles);
                    }
                });
    }

    /**
     * productID must be one of the SKU constants with its details loaded; before the query
     * finishes, or if it failed, a toast is shown instead.
     */
    public void launchBilling(String productID) {
        SkuDetails skuDetails = mSkuDetailsMap.get(productID);
        if (skuDetails == null) {
            Toast.makeText(context, "No subscription to pay", Toast.LENGTH_SHORT).show();
            return;
        }

        BillingFlowParams params = BillingFlowParams.newBuilder()
                .setSkuDetails(skuDetails)
                .build();
        mBillingClient.launchBillingFlow(bActivity, params);
    }

    /**
     * Ends the billing connection; no further calls go through this client afterwards.
     */
    public void onDestroy() {
        if (mBillingClient != null) {
            mBillingClient.endConnection();
        }
    }

    /**
     * This method is called when purchases are updated.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Every non-OK result, user cancellation included, shows the same error toast.
        int responseCode = billingResult.getResponseCode();
        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handler(purchase);
            }
        } else {
            // Обработка ошибки.
            Toast.makeText(bActivity, "Sorry, some purchase error", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The product id is written before the state check, so pending purchases are recorded too, and
     * with several purchases the last one handled wins.
     */
    private void handler(Purchase p) {
        storage.put("Purchase name", p.getSku());
        payCompleteSub(p);
    }


    // все что ниже касается подтверждения покупки

    private void payCompleteSub(Purchase purchase) {
        // Purchased and unacknowledged means a new purchase that needs acknowledging; purchased
        // and acknowledged means an earlier one, reported as a restore. Pending and unspecified
        // states only log.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            if (!purchase.isAcknowledged()) {
                // Acknowledge purchase and grant the entitlement to the user.
                confirmPurchase(purchase);
            } else {
                Log.d("lol", purchase.getSku());
                okPayAll(true);
            }
        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            Log.d("lol", "Покупка в ожидании:  " + purchase.getSku());

        } else if (purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
            Log.d("lol", "Отмена покупки: " + purchase.getSku());
        }
    }

    /**
     * Acknowledgement is asynchronous; OK and ITEM_ALREADY_OWNED both count as success, other
     * results leave the flag unset.
     */
    private void confirmPurchase(Purchase purchase) {
        Log.d("lol", "Пробуем подтвердить: " + purchase.getSku());
        AcknowledgePurchaseResponseListener ackPurchase = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                Log.d("lol", billingResult.getDebugMessage());
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    Log.d("lol", "Подтвержден!");
                    okPayAll(false);
                } else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
                    Log.d("lol", "Уже оплачивал...!");
                    okPayAll(false);
                }
            }
        };

        AcknowledgePurchaseParams params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.getPurchaseToken())
                .build();
        mBillingClient.acknowledgePurchase(params, ackPurchase);
    }


    /**
     * The flag is only ever set to true here, so isSKU stays true until SpStorage.clear removes
     * it.
     */
    private void okPayAll(boolean isRestore) {
        storage.put("is Purchase", true);
        if(isRestore){
            overListener.restoreIsOver();
        } else {
            overListener.billingIsOver();
        }
    }
}
