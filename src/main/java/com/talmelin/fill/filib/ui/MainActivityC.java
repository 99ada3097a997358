/*
 * Shows a two-column grid of image items read from a JSON file in app storage, using each item's
 * size as its span. Tapping an item opens MainActivityCC with that item. Each onResume runs
 * coinWorker, which may show a daily-coin dialog and a promo dialog, and onClick applies those
 * dialogs' OK buttons to "total coins" after BaseActivity handles its own ids.
 */
package com.talmelin.fill.filib.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talmelin.fill.filib.R;
import com.talmelin.fill.filib.lib.api.CashFile;
import com.talmelin.fill.filib.lib.dto.ImgItem;
import com.talmelin.fill.filib.ui.main.DialogDayCoin;
import com.talmelin.fill.filib.ui.main.DialogPromo;
import com.talmelin.fill.filib.ui.main.RVAdapterC;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class MainActivityC extends BaseActivity implements RVAdapterC.ItemClickListener, View.OnClickListener {
    private RecyclerView rv;
    private RVAdapterC adapter;
    private List<ImgItem> imgItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_c);

        rv = this.findViewById(R.id.item_recycle);
        // Two spans per row, so an item with size 2 fills a whole row and an item with size 1
        // fills half a row.
        GridLayoutManager layoutManager = new GridLayoutManager(MainActivityC.this.getApplicationContext(), 2);

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Reads the imgItems field when the grid lays out, so it sees the list that
                // readJsonDB may have replaced.
                ImgItem imgItem = imgItems.get(position);
                if (imgItem.size == null || imgItem.size == 0) {
                    return 1;
                }

                return imgItem.size;
            }
        });

        rv.setLayoutManager(layoutManager);
        rv.setHasFixedSize(true);

        // Starts as an empty list, so a read failure or empty file still leaves the adapter a
        // valid list.
        imgItems = new ArrayList<>();
        readJsonDB();

        adapter = new RVAdapterC(imgItems, getApplicationContext());
        rv.setAdapter(adapter);
        adapter.setmClickListener(this);
        initAds();
        initLight(true);
    }

    private void readJsonDB() {
        Gson gson = new Gson();
        Type listType = new TypeToken<List<ImgItem>>() {
        }.getType();
        CashFile cashFile = new CashFile(this);
        // The file sits in the "jdb" directory given by CashFile, under the name list_dat.json.
        File file = new File(cashFile.getAlbumStorageDir("jdb") +
                File.separator + "list_dat.json");
        String json_in = "";
        try {
            json_in = cashFile.readJson(file);
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }
        // An empty file parses to null, which keeps the empty list.
        List<ImgItem> read = gson.fromJson(json_in, listType);
        if (read != null) imgItems = read;
    }

    private void initAds() {
        if (!billingValue.isSKU()) {
            initBanner(findViewById(R.id.banner_view));
        } else {
            findViewById(R.id.banner_view).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen checks the daily reward again.
        coinWorker();
        if (billingValue.isSKU()) {
            findViewById(R.id.banner_view).setVisibility(View.GONE);
            findViewById(R.id.coin_title_box).setVisibility(View.GONE);
            findViewById(R.id.coin_light).setVisibility(View.GONE);
        }
        // Redraws the grid, for example after returning from an item screen.
        adapter.notifyDataSetChanged();
    }

    private void coinWorker() {
        if (billingValue.isSKU()) {
            findViewById(R.id.coin_title_box).setVisibility(View.GONE);
            return;
        }

        Calendar cl = Calendar.getInstance();
        cl.setTime(new Date());
        // Only the day of the month is compared. With 14 stored and today the 15th, the dialog
        // shows; returning on the 15th of a later month after last opening on a 15th shows
        // nothing.
        int num = cl.get(Calendar.DAY_OF_MONTH);

        // The default of -1 never equals a day from 1 to 31, so the first launch always shows the
        // daily dialog.
        int far = storage.getInt("DAILY REWARD TIME", -1);
        if (num != far) {
            storage.put("DAILY REWARD TIME", num);
            new DialogDayCoin(this, this).show();
        }

        // Shows the promo dialog on each resume while promo coins are still pending.
        if (storage.getInt("promo coin", 0) != 0)
            new DialogPromo(this, this).show();

        setTitleCoin(null);
    }

    @Override
    public void onItemClick(View view, int position) {
        ImgItem img = imgItems.get(position);
        Intent intent = new Intent(this, MainActivityCC.class);
        intent.putExtra(MainActivityCC.EX_ITEM, img);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        // BaseActivity handles the light, video and buy buttons first; the ids below belong to the
        // dialogs.
        super.onClick(v);
        // Adds the pending promo to the total, for example 50 + 20 = 70, and resets it to 0 so the
        // dialog stops showing on resume.
        if (v.getId() == R.id.promo_bt_ok) {
            int promo = storage.getInt("promo coin", 0);
            int n = storage.getInt("total coins", 0);

            n += promo;
            storage.put("total coins", n);
            storage.put("promo coin", 0);

            setTitleCoin(n);

        } else if (v.getId() == R.id.day_bt_ok) {

            int n = storage.getInt("daily_reward", 0);
            int c = storage.getInt("total coins", 0);
            c += n;

            storage.put("total coins", c);
            // Resetting this counter reopens the rewarded-ad cap checked in
            // createAndLoadRewardedAd.
            storage.put("max coin day total", 0);

            setTitleCoin(null);
        }
    }

}
