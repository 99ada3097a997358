/*
 * Runs the coloring screen for one picture: it reads the picture's JSON through ImgCash, compiles
 * it into an ImgEntity, and replays any saved steps so colored blocks and palette counts match the
 * last session. A tap on the PathView colors the first uncolored block of the selected color whose
 * touch rectangle holds the point, records its index, and may move the selection to the
 * ColorLauncher's next color; a null next color opens the share screen. A repeating timer starts
 * the search-hint animation after fifteen seconds without a successful tap, and the search button
 * spends one coin unless the user is subscribed. Progress and a preview bitmap are written on
 * every pause.
 */
package com.talmelin.fill.filib.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelin.fill.filib.R;
import com.talmelin.fill.filib.lib.ImgCash;
import com.talmelin.fill.filib.lib.JsonSVG;
import com.talmelin.fill.filib.lib.dto.ImgItem;
import com.talmelin.fill.filib.lib.dto.SaveProgress;
import com.talmelin.fill.filib.lib.dto.SvgEntityN;
import com.talmelin.fill.filib.lib.img.ImgColor;
import com.talmelin.fill.filib.lib.img.ImgEntity;
import com.talmelin.fill.filib.lib.img.ImgPathWrapper;
import com.talmelin.fill.filib.ui.path.DialogPlayVideo;
import com.talmelin.fill.filib.ui.path.PathView;
import com.talmelin.fill.filib.ui.path.PathViewClickListener;
import com.talmelin.fill.filib.ui.path.v.CCView;
import com.talmelin.fill.filib.ui.path.v.ColorLauncher;
import com.google.gson.Gson;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

public class PathActivity extends BaseActivity implements View.OnClickListener {
    public static final String SVG_ITEM = "svg item name";
    private final String TAG = "lol";

    private ImgItem imgItem;
    private LinearLayout colorLine;
    private ImageView light_vertical_img;
    private AnimationDrawable light_vertical_anim;
    private TextView light_num;
    private View light_plus;
    private View light_no_video;
    private PathView pathView;
    private Timer timerLightAnimation;
    private ImgEntity imgEntity;
    private ImgColor selectColor;
    private ColorLauncher colorLauncher;
    private SaveProgress saveProgress;
    /**
     * Coin count used when none is stored yet.
     */
    final private int BASE_TOTAL_FILL = 20;
    private Timer timerNoVideo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imgItem = (ImgItem) getIntent().getExtras().getSerializable(SVG_ITEM);
        setContentView(R.layout.activity_path);
        pathView = findViewById(R.id.path_view);
        init();
        loadSVG();
        // Each completed rewarded video calls addFill with the COIN_IN_VIDEO value, or 10 when
        // none is stored.
        initRewardedVideoAd(new RewardedVideoCb() {
            @Override
            public void onRewarded() {
                addFill(storage.getInt("COIN_IN_VIDEO", 10));
            }
        });
    }

    private void init() {
        findViewById(R.id.color_bt_back_a).setOnClickListener(this);
        findViewById(R.id.bt_light_search).setOnClickListener(this);
        colorLine = findViewById(R.id.ca_colors);
        light_vertical_img = findViewById(R.id.light_vertical_img);
        light_num = findViewById(R.id.light_num);
        light_plus = findViewById(R.id.light_plus);
        light_no_video = findViewById(R.id.light_no_video);

        // Unsubscribed users see their coin count, defaulting to BASE_TOTAL_FILL, along with a
        // banner and an interstitial; subscribers get the check icon and no plus button.
        if (!billingValue.isSKU()) {
            int total = storage.getInt("total coins", BASE_TOTAL_FILL);
            light_num.setText(Integer.toString(total));
            light_num.setVisibility(View.VISIBLE);

            initInterstitialAd(new InterstitialCb() {
                @Override
                public void run() {
                }
            });

            initBanner(findViewById(R.id.color_banner));
        } else {
            light_vertical_img.setImageResource(R.drawable.light_an_chk);
            light_plus.setVisibility(View.GONE);
        }
    }

    /**
     * Posted to the UI thread by runAnimation because the timer fires on its own thread; it swaps
     * the icon for the animated drawable and hides the count until stopAnimation restores them.
     */
    private Runnable Timer_Tick = new Runnable() {
        @Override
        public void run() {
            Log.d(TAG, "runAnimation");
            light_vertical_img.setImageResource(R.drawable.light_anim);
            light_vertical_anim = (AnimationDrawable) light_vertical_img.getDrawable();
            light_vertical_anim.start();
            light_num.setVisibility(View.GONE);
        }
    };

    /**
     * Any earlier timer is cancelled first so only one schedule exists; the task first runs after
     * 1500 * 10 = 15000 ms and then again every 15000 ms.
     */
    private void runTimer() {
        if (timerLightAnimation != null) {
            timerLightAnimation.cancel();
            timerLightAnimation.purge();
            timerLightAnimation = null;
        }

        timerLightAnimation = new Timer();

        timerLightAnimation.schedule(new TimerTask() {
            @Override
            public void run() {
                runAnimation();
            }
        }, 1500 * 10, 1500 * 10);
    }

    private void loadSVG() {
        try {
            ImgCash imgCash = new ImgCash(this);
            Gson gson = new Gson();
            String json = imgCash.readStringJson(imgItem.file);
            // A null read becomes FileNotFoundException so it takes the same finish path as an
            // unreadable file.
            if (json == null) throw new FileNotFoundException(imgItem.file);
            SvgEntityN svgEntityN = gson.fromJson(json, SvgEntityN.class);
            JsonSVG jsonSVG = new JsonSVG();
            imgEntity = jsonSVG.compileWrapper(svgEntityN, false);

            colorLauncher = new ColorLauncher();

            pathView.setImgEntity(imgEntity);
            colorLauncher.setColorMap(imgEntity.getPolitra());
            colorLauncher.setProgress(imgEntity.getProgressColoring());
            // selectColor starts as the launcher's next color, and each tap is matched against its
            // color id.
            selectColor = colorLauncher.getNextColor();
            pathView.setPathViewClickListener(new PathViewClickListener() {
                @Override
                public void clickPoint(Integer x, Integer y) {
                    testOnPathClick(x, y);
                }
            });

            saveProgress = new SaveProgress();
            // Saved steps are block indices in coloring order; each is marked colored and counted
            // down in the launcher with the true flag, so counts match without repeating the tap
            // logic. Any exception while parsing or replaying is swallowed, and blocks replayed
            // before it stay colored.
            String progressJson = imgCash.readProgress(imgItem.file);
            if (progressJson != null) {
                try {
                    saveProgress = gson.fromJson(progressJson, SaveProgress.class);

                    for (Integer aData : saveProgress.getStep()) {
                        imgEntity.getBlocks().get(aData).setColored(true);
                        Integer colorId = imgEntity.getBlocks().get(aData).getColorId();
                        colorLauncher.decColorId(colorId, true);
                    }
                } catch (Exception ignored) {
                }
            }
        } catch (FileNotFoundException ex) {
            ex.printStackTrace();
            // A picture that is missing or cannot be unpacked cannot be colored.
            finish();
        } catch (IOException ex) {
            ex.printStackTrace();
            finish();
        }
    }

    /**
     * Scans blocks in index order and stops at the first that is uncolored, has the selected color
     * id and whose touch rectangle contains the point; a tap matching no block changes nothing.
     */
    private void testOnPathClick(Integer x, Integer y) {
        for (int j = 0; j < imgEntity.getBlocks().size(); j++) {
            ImgPathWrapper imgBlock = imgEntity.getBlocks().get(j);
            if (imgBlock.isColored()) {
                continue;
            }
            if (imgBlock.getColorId() != selectColor.getColorId()) {
                continue;
            }
            if (imgBlock.getTouchRect().contains(x, y)) {
                // A successful tap restarts the hint timer and stops any running hint animation.
                resetSearchTimer();
                imgBlock.setColored(true);
                // The index j is what saveProgress writes and loadSVG replays.
                saveProgress.getStep().add(j);
                boolean end = colorLauncher.decColorId(imgBlock.getColorId(), false);
                // Only a false result from decColorId moves the selection on; a null next color
                // then ends the picture in finalCollored.
                if (!end) {
                    if ((selectColor = colorLauncher.getNextColor()) == null) {
                        finalCollored();
                    } else {
                        pathView.setSelectColor(selectColor);
                    }
                }
                break;
            }
        }
    }

    /**
     * Opens the share screen for the same item and finishes this one, so back does not return to
     * the finished picture.
     */
    private void finalCollored() {
        Intent i = new Intent(this, SharedActivity.class);
        i.putExtra(SVG_ITEM, imgItem);
        startActivity(i);
        finish();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.color_bt_back_a) {
            onBackPressed();
        } else if (id == R.id.bt_light_search) {
            runSearchScroll();
        } else if (id == R.id.bt_play_video) {
            // When no rewarded video can be shown, addFill(1) runs instead and a notice shows for
            // 3000 ms; an earlier notice timer is cancelled so repeated taps restart the
            // countdown, and hideNoVideoText posts back to the UI thread since the timer runs on
            // its own.
            if (!showRewardedVideo()) {
                addFill(1);
                light_no_video.setVisibility(View.VISIBLE);

                if (timerNoVideo != null) timerNoVideo.cancel();
                timerNoVideo = new Timer();
                timerNoVideo.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        hideNoVideoText();
                    }
                },  3000);
            }
        } else if (id == R.id.bt_bue) {
            startActivity(new Intent(this, PayActivity.class));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (pathView != null) {
            pathView.onResume();
        }
        // The palette row is rebuilt every resume, around the color that taps use. A null next
        // color means everything is colored, so the share screen opens.
        selectColor = colorLauncher.getNextColor();
        pathView.setSelectColor(selectColor);
        if (selectColor == null) {
            finalCollored();
        } else {
            circle();
        }
        // The hint timer runs while the screen is shown; onPause cancels it.
        runTimer();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (pathView != null) {
            pathView.onPause();
        }
        // Cancelling here keeps the hint from firing while the screen is hidden; onResume
        // schedules a new timer.
        if (timerLightAnimation != null) {
            timerLightAnimation.cancel();
            timerLightAnimation.purge();
            timerLightAnimation = null;
        }
        // Saving on every pause keeps the coloring when the user leaves the screen or the app.
        saveProgress();
    }

    /**
     * imgEntity is null when loading failed, leaving nothing to save. The step list stays as built
     * by taps and replay, while the per-color progress map is replaced with the launcher's current
     * one; the JSON is written under the picture's file name and a freshly rendered preview bitmap
     * beside it for the grid.
     */
    private void saveProgress() {
        if (imgEntity == null) {
            return;
        }

        saveProgress.getProgress().clear();
        saveProgress.getProgress().putAll(colorLauncher.getProgress());

        Gson gson = new Gson();
        ImgCash imgCash = new ImgCash(this);
        String json = gson.toJson(saveProgress);
        imgCash.writeProgress(imgItem.file, json);

        JsonSVG svg = new JsonSVG();
        Bitmap bmp = svg.getPreviewBitmap(imgEntity, false);
        imgCash.writePreviewFile(imgItem.file, bmp);
    }

    /**
     * The LinkedHashSet drops repeated color ids while keeping the launcher's order; each circle
     * is a square sized to the ca_h view's height, the one matching selectColor starts active, and
     * each is registered with the launcher so noActiveAllView can reach them all.
     */
    private void circle() {
        colorLine.removeAllViews();
        View v = findViewById(R.id.ca_h);
        ViewGroup.LayoutParams vg = v.getLayoutParams();
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(vg.height, vg.height);
        Set<Integer> cId = new LinkedHashSet<>(colorLauncher.getColorIds());
        for (Integer value : cId) {
            CCView view = new CCView(this);
            view.setLayoutParams(params);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onClickCircle(view);
                }
            });
            view.setVal(colorLauncher.getColorObj(value));
            if (selectColor.getColorId() == value) {
                view.setActive(true);
                Log.d(TAG, "Next obj color: " + selectColor);
            }
            colorLine.addView(view);
            colorLauncher.addCircleView(value, view);
        }
    }

    /**
     * Every active mark is cleared first, then this circle becomes active and its color the one
     * taps must match.
     */
    private void onClickCircle(View v) {
        CCView ccv = (CCView) v;
        colorLauncher.noActiveAllView();
        ccv.setActive(true);
        selectColor = ccv.getColorPalitra();
        pathView.setSelectColor(selectColor);
    }

    /**
     * Without a subscription each search costs one coin: at 0 or fewer, a dialog offers a video
     * worth COIN_IN_VIDEO coins and no search runs; e.g. with 1 coin the search runs, 0 is stored,
     * and the count gives way to the plus button and check icon. Subscribers search freely.
     */
    private void runSearchScroll() {
        if (!billingValue.isSKU()) {
            int total = storage.getInt("total coins", BASE_TOTAL_FILL);
            if (total <= 0) {
                Integer chk = storage.getInt("COIN_IN_VIDEO", 10);
                DialogPlayVideo d = new DialogPlayVideo(this, this, Integer.toString(chk));
                d.show();
                return;
            }

            total = total - 1;
            storage.put("total coins", total);
            if (total == 0) {
                light_plus.setVisibility(View.VISIBLE);
                light_num.setVisibility(View.GONE);
                light_vertical_img.setImageResource(R.drawable.light_an_chk);
            }
            light_num.setText(Integer.toString(storage.getInt("total coins", BASE_TOTAL_FILL)));
        }
        pathView.runSearchScroll();
        stopAnimation();
    }

    /**
     * The argument is stored as the coin value itself, and the count and number icon replace the
     * plus button.
     */
    private void addFill(int total) {
        light_plus.setVisibility(View.GONE);
        light_num.setVisibility(View.VISIBLE);
        storage.put("total coins", total);

        light_num.setText(Integer.toString(storage.getInt("total coins", BASE_TOTAL_FILL)));
        light_vertical_img.setImageResource(R.drawable.light_an_num);
    }

    private void resetSearchTimer() {
        Log.d(TAG, "resetSearchTimer");
        runTimer();
        stopAnimation();
    }

    private void runAnimation() {
        runOnUiThread(Timer_Tick);
    }

    private void stopAnimation() {
        // Only a running animation is stopped and its icon restored: the count, or the check
        // icon when paid or when the plus shows at zero coins.
        if (light_vertical_anim != null) {
            // A stopped animation leaves the animated drawable in place, so the icon is swapped
            // back here.
            if (light_vertical_anim.isRunning()) {
                light_vertical_anim.stop();
                boolean count = !billingValue.isSKU() && light_plus.getVisibility() != View.VISIBLE;
                light_vertical_img.setImageResource(
                        count ? R.drawable.light_an_num : R.drawable.light_an_chk);
                if (count) light_num.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideNoVideoText() {
        Log.d(TAG, "hide text");
        runOnUiThread(noVideoTxt);
    }

    private Runnable noVideoTxt = new Runnable() {

        @Override
        public void run() {
            light_no_video.setVisibility(View.GONE);
        }
    };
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
