/*
 * Shows a finished picture replaying its saved coloring progress, and lets the user save it as a
 * JPEG to external storage, share it through a chooser, or move on through an in-app review
 * request. onCreate reads the ImgItem from the intent, then loadSVG rebuilds the image entity from
 * cached JSON and passes it, with the saved step list, to ShareView. A failure to read the picture
 * closes the activity. Saving and sharing both go through testPermissionExtStorage, which on API
 * 23+ without permission only requests it, so the user must tap again after granting. Sharing
 * first writes the bitmap into cache/images, then hands a FileProvider URI to the chooser.
 */
package com.talmelin.fill.filib.ui;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.talmelin.fill.filib.R;
import com.talmelin.fill.filib.lib.ImgCash;
import com.talmelin.fill.filib.lib.JsonSVG;
import com.talmelin.fill.filib.lib.dto.ImgItem;
import com.talmelin.fill.filib.lib.dto.SaveProgress;
import com.talmelin.fill.filib.lib.dto.SvgEntityN;
import com.talmelin.fill.filib.lib.img.ImgEntity;
import com.talmelin.fill.filib.ui.share.DialogPreRating;
import com.talmelin.fill.filib.ui.share.DialogSKU;
import com.talmelin.fill.filib.ui.share.ShareView;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.android.play.core.tasks.Task;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SharedActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Key under which the caller must put a Serializable ImgItem. onCreate casts it unchecked, and
   * an intent with no extras at all makes getExtras return null and onCreate fail.
   */
  public static final String SVG_ITEM = "svg item name";

  private ShareView shareView;
  private View savedProgressBar;
  private ImgItem imgItem;
  private ImgEntity imgEntity;
  private SaveProgress saveProgress;
  /**
   * Play review manager used only by the review flow that the next button starts.
   */
  private ReviewManager manager;

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_share);
    imgItem = (ImgItem) getIntent().getExtras().getSerializable(SVG_ITEM);
    shareView = findViewById(R.id.share_view);
    init();
    loadSVG();
    // Created after loadSVG, so it is still created when loadSVG has already called finish.
    manager = ReviewManagerFactory.create(this);
  }

  private void init() {
    findViewById(R.id.share_down).setOnClickListener(this);
    findViewById(R.id.share_more).setOnClickListener(this);
    findViewById(R.id.share_next).setOnClickListener(this);
    findViewById(R.id.top_bar_back).setVisibility(View.GONE);
    findViewById(R.id.share_bt_share).setVisibility(View.GONE);
    savedProgressBar = findViewById(R.id.save_pb);
  }

  /**
   * Works in two stages. The picture must load or the activity finishes. The progress is optional,
   * and any error parsing or applying it is swallowed, leaving the picture without the step list.
   */
  private void loadSVG() {
    try {
      ImgCash cash = new ImgCash(this);
      Gson gson = new Gson();
      String picture = cash.readStringJson(imgItem.file);
      // A null read is turned into FileNotFoundException so a missing file takes the same finish
      // path as a read error.
      if (picture == null) throw new FileNotFoundException(imgItem.file);
      SvgEntityN svgEntityN = gson.fromJson(picture, SvgEntityN.class);
      JsonSVG svg = new JsonSVG();
      imgEntity = svg.compileWrapper(svgEntityN, false);
      shareView.setImgEntity(imgEntity);

      // Empty default, kept when no progress JSON exists or it fails to parse.
      saveProgress = new SaveProgress();
      String json = cash.readProgress(imgItem.file);
      if (json != null) {
        try {
          saveProgress = gson.fromJson(json, SaveProgress.class);
          shareView.setStepList(saveProgress.getStep());
          // Spreads a fixed total of 3.0 over all blocks: with 150 blocks each step is 0.02. With
          // zero blocks, float division gives Infinity rather than an exception.
          float step = 3.0f / imgEntity.getBlocks().size();
          shareView.setStep(step);
          shareView.setSleep(12.0f);
        } catch (Exception ignore) {
        }
      }
    } catch (FileNotFoundException e) {
      e.printStackTrace();
      // A picture that is missing or cannot be unpacked cannot be shown.
      finish();
    } catch (IOException e) {
      e.printStackTrace();
      finish();
    }
  }

  /**
   * The save and share buttons act only when permission is already held; otherwise the first tap
   * just requests it.
   */
  @Override public void onClick(View v) {
    int id = v.getId();
    if (id == R.id.share_down) {
      if (testPermissionExtStorage()) {
        saveImg();
      }
    } else if (id == R.id.share_more) {
      if (testPermissionExtStorage()) {
        // The cache file must exist before shareImage runs, because shareImage builds its URI from
        // the same cache/images/name.jpeg path.
        saveInCache();
        shareImage();
      }
    } else if (id == R.id.share_next) {
      nextStep();
    } else if (id == R.id.btn_close) {
      onBackPressed();
    } else if (id == R.id.btn_pay) {
      // Opening the purchase screen also closes this one.
      startActivity(new Intent(this, PayActivity.class));
      finish();
    }
  }

  @Override protected void onResume() {
    super.onResume();
    if (shareView != null) {
      shareView.onResume();
    }
  }

  @Override protected void onPause() {
    super.onPause();
    if (shareView != null) {
      shareView.onPause();
    }
  }

  /**
   * Handles only request code 100, the one testPermissionExtStorage uses. Granting shows a toast
   * but does not retry the save or share. On denial, when the system will no longer show a
   * rationale, a snackbar offers a link to this app's settings instead.
   */
  @Override public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    if (requestCode == 100) {
      for (int i = 0; i < permissions.length; i++) {
        if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
          if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
            Toast.makeText(this, "Доступ предоставлен, спасибо.", Toast.LENGTH_LONG).show();
          } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
              boolean showRationale =
                  shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE);
              if (!showRationale) {
                Snackbar snackbar =
                    Snackbar.make(shareView, R.string.save_permission, Snackbar.LENGTH_LONG);
                snackbar.setAction(R.string.share_setting, new View.OnClickListener() {
                  @Override public void onClick(View v) {
                    openSettings(v);
                  }
                });
                snackbar.show();
              }
            }
          }
        }
      }
    }
  }

  /**
   * Opens this app's system details page, addressed by a package: URI built from its own package
   * name.
   */
  public void openSettings(View view) {
    Intent i = new Intent();
    i.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
    Uri uri = Uri.fromParts("package", getPackageName(), null);
    i.setData(uri);
    startActivity(i);
  }

  /**
   * Returns true only when the directory can be written now. On API 23+ without
   * WRITE_EXTERNAL_STORAGE it requests both read and write with code 100 and returns false.
   */
  private boolean testPermissionExtStorage() {
    // Runtime permission is checked from API 23 on. Below it the directory is created at once.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
      if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
          != PackageManager.PERMISSION_GRANTED) {
        ActivityCompat.requestPermissions(this,
            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE }, 100);
        return false;
      } else {
        createExtStorageDir();
        return true;
      }
    } else {
      createExtStorageDir();
      return true;
    }
  }

  /**
   * mkdir creates only the last directory level, not missing parents, and its result is ignored,
   * so true means only that no exception was thrown.
   */
  public Boolean createExtStorageDir() {
    try {
      File file = new File(fileDir());
      if (!file.exists()) {
        file.mkdir();
      }
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
    return true;
  }

  /**
   * Joins the external storage root directly to the ext_file_dir string with no separator, so any
   * separator between them must come from the resource value.
   */
  private String fileDir() {
    File root = Environment.getExternalStorageDirectory();
    String extsDirPath = getString(R.string.ext_file_dir);
    File extsDir = new File(root.getAbsolutePath() + extsDirPath);
    return extsDir.getAbsolutePath();
  }

  /**
   * Writes a quality-95 JPEG named after the item into that directory, replacing any file of the
   * same name. Errors are only logged, and the user gets no feedback either way.
   */
  private void saveImg() {
    try {
      JsonSVG svg = new JsonSVG();
      Bitmap bitmap = svg.getPreviewBitmap(imgEntity, true);
      File file = new File(fileDir() + "/" + imgItem.name + ".jpeg");
      FileOutputStream out = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
      out.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Same bitmap as saveImg, written to cache/images inside app storage; mkdirs creates the folder
   * and its parents when missing.
   */
  private void saveInCache() {
    try {
      JsonSVG svg = new JsonSVG();
      Bitmap bitmap = svg.getPreviewBitmap(imgEntity, true);
      File path = new File(getCacheDir(), "images");
      path.mkdirs();
      File file = new File(path, imgItem.name + ".jpeg");
      FileOutputStream out = new FileOutputStream(file);
      bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
      out.close();
    } catch (FileNotFoundException e) {
      e.printStackTrace();
    } catch (IOException e) {
      e.printStackTrace();
    }
  }

  /**
   * Rebuilds the path saveInCache wrote to. The package name is used as the FileProvider
   * authority, so a provider must be declared under that authority and cover this cache folder, or
   * getUriForFile throws.
   */
  private void shareImage() {
    File path = new File(getCacheDir(), "images");
    File file = new File(path, imgItem.name + ".jpeg");

    Log.d("lol", file.getName());

    String authority = getPackageName();
    Uri contentUri = FileProvider.getUriForFile(this, authority, file);
    if (contentUri != null) {
      Intent shareIntent = new Intent();
      shareIntent.setAction(Intent.ACTION_SEND);
      shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
      // The MIME type is read back from the resolver for this URI, not set directly.
      shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
      shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
      // The share text is the soc_msg format string filled in with the package name.
      shareIntent.putExtra(Intent.EXTRA_TEXT,
          String.format(getResources().getString(R.string.soc_msg), authority));

      startActivity(Intent.createChooser(shareIntent,
          getResources().getString(R.string.share_intent_title)));
    } else {
      Log.d("lol", "No share URI");
    }
  }

  /**
   * The next button leads only to the in-app review, which ends by leaving this screen.
   */
  private void nextStep() {
    rate2();
  }

  /**
   * If the stored "is rating" flag is true, leaves at once. Otherwise shows DialogPreRating, whose
   * hide callback leaves the screen.
   */
  private void rate() {
    boolean isRating = storage.getBoolean("is rating", false);
    if (isRating) {
      onBackPressed();
    } else {
      DialogPreRating d = new DialogPreRating();
      d.setBaseActivity(this);
      d.setiDialogPreRating(new DialogPreRating.IDialogPreRating() {
        @Override public void hide() {
          shareFinish();
        }
      });
      d.show(getSupportFragmentManager(), "Rate");
    }
  }

  /**
   * Asks Play for a ReviewInfo. On success the flow is launched; on failure the screen closes at
   * once.
   */
  private void rate2() {
    Task<ReviewInfo> request = manager.requestReviewFlow();
    request.addOnCompleteListener(task -> {
      if (task.isSuccessful()) {
        Log.d("lol","isSuccessful");
        ReviewInfo reviewInfo = task.getResult();
        rateRInfo(reviewInfo);
      } else {
        Log.d("lol","NO");
        shareFinish();
      }
    });
  }

  private void rateRInfo(ReviewInfo reviewInfo) {
    // The completion listener runs whether or not a review was actually shown, so the screen
    // closes afterward in every case.
    Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
    flow.addOnCompleteListener(task -> {
      shareFinish();
    });
  }

  /**
   * Leaves if billingValue reports isSKU; otherwise shows DialogSKU.
   */
  private void sku() {
    if (billingValue.isSKU()) {
      onBackPressed();
    } else {
      new DialogSKU(this, this).show();
    }
  }

  /**
   * Every exit from the review and rating paths goes through this single back press.
   */
  private void shareFinish() {
    onBackPressed();
  }
}
