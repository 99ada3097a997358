/*
 * Builds the main screen from the tags in ItemDb as ViewPager pages with tabs and hands itself to
 * the adapter as the pages' callback. onResume offers the daily reward and the promo coins through
 * dialogs whose OK buttons arrive in onClick, which adds them to "total coins". Pages call openCat
 * to show a category and openImg to color a picture, which is fetched on a background task before
 * PathActivity starts.
 */
package com.talmelin.pix.flib.ui;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.talmelin.fill.filib.lib.ImgCash;
import com.talmelin.fill.filib.lib.dto.ImgItem;
import com.talmelin.fill.filib.ui.MainActivityCC;
import com.talmelin.fill.filib.ui.PathActivity;
import com.talmelin.fill.filib.ui.main.DialogDayCoin;
import com.talmelin.fill.filib.ui.main.DialogPromo;
import com.talmelin.pix.flib.R;
import com.talmelin.pix.flib.libb.db.ItemDb;
import com.talmelin.pix.flib.libb.model.ItemTag;
import com.talmelin.pix.flib.ui.main.SectionsPagerAdapter;
import com.talmelin.pix.flib.ui.main.TagActivityCallBack;
import com.talmelin.pix.flib.ui.ux.PayActivity;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TreeMap;

/**
 * Main screen: a page per tag, "all" first, the coin count and the banner. It grants the daily
 * reward and the promo coins that SplashActivity stored.
 */
public class TagActivity extends BaseActivity implements TagActivityCallBack {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tag);

        ItemDb itemDb = new ItemDb(getApplicationContext());
        // The TreeMap sorts the tag keys, so the pages after "all" follow key order: keys "stars",
        // "all", "cups" give the pages all, cups, stars.
        TreeMap<String, String> tags = new TreeMap<>(itemDb.getAllTags());
        itemDb.close();
        List<ItemTag> tagList = new ArrayList<>();
        if (tags.containsKey("all")) {
            // remove both returns the title and takes "all" out, so the loop below does not add it
            // a second time.
            tagList.add(new ItemTag("all", tags.remove("all")));
        }
        for (String key : tags.keySet()) {
            tagList.add(new ItemTag(key, tags.get(key)));
        }

        ViewPager viewPager = findViewById(R.id.view_pager);
        // Passing this as the callback sends the pages' taps to openCat and openImg.
        viewPager.setAdapter(new SectionsPagerAdapter(this, getSupportFragmentManager(), tagList, this));
        ((TabLayout) findViewById(R.id.tabs)).setupWithViewPager(viewPager);
        findViewById(R.id.coin_title_box).setOnClickListener(this);

        // onResume hides the banner for subscribers.
        if (!billingValue.isSKU()) {
            initBanner(findViewById(R.id.banner_view));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (billingValue.isSKU()) {
            findViewById(R.id.banner_view).setVisibility(View.GONE);
        } else {
            // Once a day (by day of month, as MainActivityC counts it) the daily reward is offered.
            int day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
            // The default -1 makes the first launch offer the reward. Storing the day before the
            // dialog shows keeps a second resume on the same day from offering it again.
            if (storage.getInt("DAILY REWARD TIME", -1) != day) {
                storage.put("DAILY REWARD TIME", day);
                new DialogDayCoin(this, this).show();
            }
            // The promo dialog comes back on every resume until its OK sets "promo coin" to 0.
            if (storage.getInt("promo coin", 0) != 0) {
                new DialogPromo(this, this).show();
            }
        }
        setTitleCoin(null);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.promo_bt_ok) {
            // Adds the stored promo to the total, for example 100 + 30 = 130, then zeroes it so
            // the promo dialog stops showing.
            storage.put("total coins", storage.getInt("total coins", 0) + storage.getInt("promo coin", 0));
            storage.put("promo coin", 0);
            setTitleCoin(null);
        } else if (id == R.id.day_bt_ok) {
            // The amount comes from "daily_reward" in storage, not from a constant here.
            storage.put("total coins", storage.getInt("total coins", 0) + storage.getInt("daily_reward", 0));
            // As in MainActivityC, the daily reward also lets rewarded videos load again.
            storage.put("max coin day total", 0);
            setTitleCoin(null);
        }
    }

    @Override
    public void openCat(ImgItem cat) {
        Intent intent = new Intent(this, MainActivityCC.class);
        intent.putExtra(MainActivityCC.EX_ITEM, cat);
        startActivity(intent);
    }

    /**
     * A VIP picture without a subscription opens the pay screen; any other is fetched, then
     * colored.
     */
    @Override
    public void openImg(ImgItem img) {
        if (img.vip && !billingValue.isSKU()) {
            startActivity(new Intent(this, PayActivity.class));
            return;
        }
        // doInBackground fetches the file off the UI thread. onPostExecute runs on the UI thread
        // and starts PathActivity only after the fetch call has returned.
        new AsyncTask<String, Void, Void>() {
            @Override
            protected Void doInBackground(String... file) {
                new ImgCash(TagActivity.this).testFile(file[0]);
                return null;
            }

            @Override
            protected void onPostExecute(Void v) {
                Intent intent = new Intent(TagActivity.this, PathActivity.class);
                intent.putExtra(PathActivity.SVG_ITEM, img);
                startActivity(intent);
            }
        }.execute(img.file);
    }
}
