/*
 * A screen that loads a saved picture and its colouring progress, hands both to a share view, and
 * lets the user share a JPEG of the picture. onCreate reads the ItemImg extra, wires the buttons
 * and calls loadSVG. loadSVG parses the picture JSON and the saved step list from ImgCash, and
 * finishes the activity if the picture cannot be read. Pressing share renders a preview bitmap
 * into the app cache and offers it through a FileProvider content URI in a chooser. The
 * external-storage helpers request permissions with code 100, which onRequestPermissionsResult
 * matches.
 */
package com.talmelin.pix.flib.ui.ux.share;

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
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.talmelin.fill.filib.lib.ImgCash;
import com.talmelin.fill.filib.lib.JsonSVG;
import com.talmelin.fill.filib.lib.dto.SaveProgress;
import com.talmelin.fill.filib.lib.dto.SvgEntityN;
import com.talmelin.fill.filib.lib.img.ImgEntity;
import com.talmelin.fill.filib.ui.share.ShareView;
import com.talmelin.pix.flib.R;
import com.talmelin.pix.flib.libb.model.ItemImg;
import com.talmelin.pix.flib.ui.BaseActivity;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressWarnings("Convert2Lambda")
public class SharedPatchActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key under which the launching code must put a Serializable ItemImg.
     */
    public static final String EX_ITEM="svg item name";

    private ShareView shareView;

    private ItemImg imgItem;

    private ImgEntity imgEntity;
    private SaveProgress saveProgress;
    private ReviewManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        Bundle bundle = getIntent().getExtras();
        findViewById(R.id.share_img).setVisibility(View.GONE);
        shareView = findViewById(R.id.share_view);
        shareView.setVisibility(View.VISIBLE);
        // The intent must carry extras with an ItemImg under EX_ITEM; the name feeds the title and
        // every file name below.
        imgItem = (ItemImg) bundle.getSerializable(EX_ITEM);
        ((TextView) findViewById(R.id.top_bar_title)).setText("Share: " + imgItem.name);
        init();
        loadSVG();
        manager = ReviewManagerFactory.create(this);

    }

    /**
     * Registers this activity as click listener for the share and back buttons; onClick tells them
     * apart by view id.
     */
    private void init() {
        findViewById(R.id.share_bt_share).setOnClickListener(this);
        findViewById(R.id.top_bar_back).setOnClickListener(this);

        findViewById(R.id.top_bar_menu).setVisibility(View.GONE);
        findViewById(R.id.top_bar_scale).setVisibility(View.GONE);
        findViewById(R.id.top_bar_img).setVisibility(View.GONE);
        findViewById(R.id.top_bar_check).setVisibility(View.INVISIBLE);
        findViewById(R.id.share_down).setVisibility(View.GONE);
        findViewById(R.id.share_more).setVisibility(View.GONE);
        findViewById(R.id.share_next).setVisibility(View.GONE);
    }

    private void loadSVG() {
        try {
            ImgCash imgSVG = new ImgCash(this);

            Gson gson = new Gson();
            // The item's file name keys both the picture JSON and its saved progress in ImgCash.
            String json = imgSVG.readStringJson(imgItem.file);
            if (json == null) throw new FileNotFoundException(imgItem.file);
            SvgEntityN svg = gson.fromJson(json, SvgEntityN.class);

            JsonSVG jsonSVG = new JsonSVG();
            // The compiled entity is shared with the view and later rendered for export, so both
            // show the same block state.
            imgEntity = jsonSVG.compileWrapper(svg, false);
            shareView.setImgEntity(imgEntity);

            saveProgress = new SaveProgress();
            // No saved progress leaves the view without a step list or timings.
            String snapshot = imgSVG.readProgress(imgItem.file);
            if (snapshot != null) {
                try {
                    saveProgress = gson.fromJson(snapshot, SaveProgress.class);
                    shareView.setStepList(saveProgress.getStep());
                    // Splits 3.0 across the block count: 150 blocks give 0.02 per step. With zero
                    // blocks the float division yields Infinity rather than throwing.
                    float delta = 3.0f / imgEntity.getBlocks().size();
                    shareView.setStep(delta);
                    shareView.setSleep(12);

                } catch (Exception ignored) {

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




    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_bar_back) {
            SharedPatchActivity.this.onBackPressed();
        } else if (id == R.id.share_bt_share) {
            // The cache file must be written first, because shareImage only looks the file up by
            // the same name.
            saveInCache();
            shareImage();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        if (shareView != null) shareView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (shareView != null) shareView.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 is the request code used by testPermissionExtStorage.
        if (requestCode == 100) {
            for (int i = 0; i < permissions.length; i++) {
                if (permissions[i].equalsIgnoreCase(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        Toast.makeText(this, "Доступ предоставлен, спасибо.", Toast.LENGTH_LONG).show();
                    } else {

                        // A denial with no rationale to show gets a snackbar pointing to the app
                        // settings screen instead of another request.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !shouldShowRequestPermissionRationale(
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            Snackbar snackbar = Snackbar.make(shareView, R.string.save_permission, Snackbar.LENGTH_LONG);
                            snackbar.setAction(R.string.share_setting, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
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

    public void openSettings(View view) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // A "package:" URI selects this app's details page.
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
    }


    /**
     * Runs the runtime check only above API level 23; at 23 and below it creates the directory
     * directly. Returns false while a request is pending; the answer arrives in
     * onRequestPermissionsResult.
     */
    private boolean testPermissionExtStorage() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            String[] PERMISSIONS = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE
            };
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, PERMISSIONS, 100);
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
     * Returns false only when an exception is thrown; the result of mkdir is not checked, and
     * mkdir creates only the last path segment.
     */
    public Boolean createExtStorageDir() {
        try {
            File file = new File(fileDir());
            if (!file.exists())
                file.mkdir();
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    private String fileDir() {
        String path = Environment.getExternalStorageDirectory().getAbsolutePath();
        // The resource is appended with no separator, so it must begin with one to name a folder
        // inside the storage root.
        String pathTo = getString(R.string.ext_file_dir);
        File file = new File(path + pathTo);
        return file.getAbsolutePath();
    }

    /**
     * Writes the same preview as saveInCache, at JPEG quality 95, into the external folder from
     * fileDir.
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
     * Overwrites any earlier export of an item with the same name. An I/O failure is only logged,
     * so the share step can still run without the file.
     */
    private void saveInCache() {
        try {
            JsonSVG svg = new JsonSVG();
            Bitmap bitmap = svg.getPreviewBitmap(imgEntity, true);

            File folder = new File(getCacheDir(), "images");
            folder.mkdirs();

            File file = new File(folder, imgItem.name + ".jpeg");

            FileOutputStream out = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
            out.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void shareImage() {
        // Must build the same path as saveInCache.
        File cachePath = new File(getCacheDir(), "images");
        File newFile = new File(cachePath, imgItem.name + ".jpeg");

        Log.d("lol", newFile.getName());

        String packageName = getPackageName();
        // The authority is the package name, so a FileProvider with that authority covering the
        // cache "images" folder must be declared; otherwise getUriForFile throws
        // IllegalArgumentException.
        Uri contentUri = FileProvider.getUriForFile(this, packageName, newFile);

        if (contentUri != null) {
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // Lets the receiving app read the content URI without any storage permission.
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setDataAndType(contentUri, getContentResolver().getType(contentUri));
            shareIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
            // The soc_msg string is formatted with the package name.
            shareIntent.putExtra(Intent.EXTRA_TEXT, String.format(getResources().getString(R.string.soc_msg), packageName));
            startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_intent_title)));



        } else {
            Log.d("lol", "No share URI");
        }
    }



}
