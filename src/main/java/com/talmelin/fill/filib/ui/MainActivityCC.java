/*
 * Shows the pictures of one category, passed in as a serialized ImgItem extra, in a two-column
 * grid and opens a chosen picture in PathActivity. Pictures marked vip need a subscription or a
 * coin purchase; purchases are kept in storage as a JSON map and clear the vip flag when the list
 * is built. Opening a picture starts two things at once, a background file check and an optional
 * interstitial ad, and each sets one of the isLoad and isHideAds flags; showItem launches the
 * picture only once both are set. A long press remembers the position and opens a menu to clear
 * that picture's cached preview or share it.
 */
package com.talmelin.fill.filib.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmelin.fill.filib.R;
import com.talmelin.fill.filib.lib.BarMenu;
import com.talmelin.fill.filib.lib.ImgCash;
import com.talmelin.fill.filib.lib.dto.ImgItem;
import com.talmelin.fill.filib.ui.main.DialogPay;
import com.talmelin.fill.filib.ui.main.RVAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MainActivityCC extends BaseActivity implements RVAdapter.ItemClickListener, View.OnClickListener {
    public static final String EX_ITEM = "EX_ITEM";
    private ImgItem extItem;
    private RecyclerView rv;
    private RVAdapter adapter;
    private BarMenu subMenu;

    private List<ImgItem> imgItems;
    private int longPosition;
    private ImgItem item;
    private boolean isLoad;
    private boolean isHideAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_c);
        findViewById(R.id.main_bt_back).setVisibility(View.VISIBLE);
        findViewById(R.id.main_bt_back).setOnClickListener(this);

        // A missing item extra leaves nothing to show, so the screen closes at once and the rest
        // of setup is skipped.
        extItem = (ImgItem) getIntent().getExtras().getSerializable(EX_ITEM);
        if (extItem == null) {
            onBackPressed();
            return;
        }

        TextView t = findViewById(R.id.title);
        t.setText(extItem.name);

        rv = findViewById(R.id.item_recycle);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getApplicationContext(), 2);
        rv.setLayoutManager(gridLayoutManager);
        rv.setHasFixedSize(true);

        imgItems = new ArrayList<>();
        // readDb fills imgItems before the adapter is built, so the grid starts with the full list
        // and its vip flags already adjusted.
        readDb();
        adapter = new RVAdapter(imgItems, getApplicationContext());
        rv.setAdapter(adapter);
        adapter.setmClickListener(this);
        initAds();
        initSubMenu();
        initLight(false);
    }

    /**
     * Purchases are stored under PURCHASED_IMAGES as JSON mapping a file name to a Boolean; with
     * nothing stored yet the empty string yields a new empty map, so callers can read from and add
     * to the result alike.
     */
    private HashMap<String, Boolean> readPurchased(Gson gson) {
        HashMap<String, Boolean> pa = new HashMap<>();
        Type type = new TypeToken<HashMap<String, Boolean>>() {
        }.getType();
        String s = storage.getString("PURCHASED_IMAGES", "");
        if (s.equals("")) {
            return pa;
        }
        pa = gson.fromJson(s, type);
        return pa;
    }

    private void readDb() {
        Gson gson = new Gson();
        HashMap<String, Boolean> pa = readPurchased(gson);

        // Any file name present as a key counts as bought, whatever its Boolean value, and has its
        // vip flag cleared.
        for (ImgItem i : extItem.items) {
            Boolean b = pa.get(i.file);
            if (b != null) {
                i.vip = false;
            }
        }
        imgItems.addAll(extItem.items);
    }

    private void initAds() {
        // Without a subscription the banner is shown, and the interstitial's callback opens the ad
        // gate and retries showItem, since a closed ad is one of the two conditions it waits for.
        if (!billingValue.isSKU()) {
            initBanner(findViewById(R.id.banner_view));
            initInterstitialAd(new InterstitialCb() {
                @Override
                public void run() {
                    isHideAds = true;
                    showItem();
                }
            });
        } else {
            findViewById(R.id.banner_view).setVisibility(View.GONE);
        }
    }

    private void initSubMenu() {
        subMenu = new BarMenu(getApplicationContext(), R.menu.image_clean_menu);
        subMenu.setOnItemClick(new BarMenu.OnItemClick() {
            @Override
            public boolean onItemClick(MenuItem view, int iid) {
                // Both actions act on longPosition, which onLongClick sets before the menu is
                // shown.
                if (iid == R.id.img_clear) {
                    clearItemImage();
                } else if (iid == R.id.img_share) {
                    shareItem();
                }
                return false;
            }
        });
    }

    private void loadSVG() {
        findViewById(R.id.fon_loader).setVisibility(View.VISIBLE);
        // testFile runs off the UI thread; onPostExecute comes back on the UI thread only after
        // the caller has finished setting the ad flag in the same turn.
        new AsyncTask<String, Void, Integer>() {
            @Override
            protected Integer doInBackground(String... a) {
                ImgCash imgCash = new ImgCash(MainActivityCC.this);
                imgCash.testFile(a[0]);
                return null;
            }

            @Override
            protected void onPostExecute(Integer aVoid) {
                loadComplite();
            }
        }.execute(item.file);
    }

    private void loadComplite() {
        isLoad = true;
        showItem();
    }

    /**
     * Called from both the file-check completion and the ad callback, it proceeds only on the
     * later of the two; e.g. if the ad closes first, isHideAds is true but isLoad false, so
     * nothing happens until loadComplite runs.
     */
    private void showItem() {
        if (!isHideAds) {
            return;
        }
        if (!isLoad) {
            return;
        }
        findViewById(R.id.fon_loader).setVisibility(View.GONE);
        if (item == null) {
            return;
        }
        // A copy goes into the intent and item is cleared, so a second call before the next tap
        // returns early instead of opening the picture twice.
        Intent i = new Intent(this, PathActivity.class);
        ImgItem it = new ImgItem(item);
        item = null;
        i.putExtra(PathActivity.SVG_ITEM, it);
        startActivity(i);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Checked on each resume so a subscription bought in PayActivity hides the banner and coin
        // views, and the adapter redraws every tile with the new state.
        if (billingValue.isSKU()) {
            findViewById(R.id.banner_view).setVisibility(View.GONE);
            findViewById(R.id.coin_title_box).setVisibility(View.GONE);
            findViewById(R.id.coin_light).setVisibility(View.GONE);
        }
        adapter.setSku(billingValue.isSKU());
        adapter.notifyDataSetChanged();
        setTitleCoin(null);
    }

    @Override
    public void onItemClick(View view, int position) {
        // Both gates are reset for the new selection before anything that could set them runs.
        isLoad = false;
        isHideAds = false;
        item = imgItems.get(position);
        // A vip picture without a subscription opens the pay dialog instead; this activity is its
        // click listener, so the dialog's buttons arrive in onClick.
        if (item.vip && !billingValue.isSKU()) {
            DialogPay dialogPay = new DialogPay(this, this);
            dialogPay.setPrice(storage.getInt("price_item", 10));
            dialogPay.show();
            return;
        }

        loadSVG();
        // When no interstitial is shown the ad gate opens at once; when one is shown, the callback
        // from initAds opens it.
        if (!billingValue.isSKU()) {
            if (!showInterstitialAd()) {
                isHideAds = true;
            }
        } else {
            isHideAds = true;
        }
    }

    @Override
    public boolean onLongClick(View view, int position) {
        longPosition = position;
        subMenu.showMenu(view);
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.main_bt_back) {
            onBackPressed();
        } else if (id == R.id.d_pay_bt_pay) {
            payImage();
        } else if (id == R.id.d_pay_bt_sub) {
            startActivity(new Intent(this, PayActivity.class));
        }
    }

    private void payImage() {
        // Price defaults to 10 and balance to 0; e.g. a price of 10 with 25 coins stores 15 and
        // marks the file bought, while 5 coins only shows a toast.
        int price = storage.getInt("price_item", 10);
        int total = storage.getInt("total coins", 0);
        if (price > total) {
            Toast.makeText(this, R.string.to_no_many, Toast.LENGTH_SHORT).show();
            return;
        }
        total = total - price;
        storage.put("total coins", total);
        setTitleCoin(null);
        Gson gson = new Gson();
        HashMap<String, Boolean> pa = readPurchased(gson);
        pa.put(item.file, true);
        String json = gson.toJson(pa);
        storage.put("PURCHASED_IMAGES", json);

        // item is still the picture chosen in onItemClick; clearing vip and loading with the ad
        // gate already open launches it as soon as the file check finishes.
        item.vip = false;
        Toast.makeText(this, getResourceString(R.string.to_pay_ok) + total, Toast.LENGTH_SHORT).show();
        loadSVG();
        isHideAds = true;
    }

    private void clearItemImage() {
        ImgItem item = imgItems.get(longPosition);
        if (item == null) {
            return;
        }
        ImgCash imgCash = new ImgCash(getApplicationContext());
        // Both the preview and its .json sibling are deleted, and the grid is redrawn to drop the
        // thumbnail.
        imgCash.removePreview(item.file);
        imgCash.removePreview(item.file + ".json");
        adapter.notifyDataSetChanged();
    }

    private void shareItem() {
        ImgItem i = imgItems.get(longPosition);
        Intent intent = new Intent(getApplicationContext(), SharedActivity.class);
        intent.putExtra(PathActivity.SVG_ITEM, i);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The interstitial is requested after the back press has been handled, and only for users
        // without a subscription.
        if (!billingValue.isSKU()) {
            showInterstitialAd();
        }
    }
}
