/*
 * Fills a possibly recycled ImageView with a preview from ImgCash off the main thread. An empty
 * name loads the built-in err512 drawable; otherwise the preview is read or downloaded and scaled
 * down to at most 500 pixels wide. On the UI thread the result is applied only while the view's
 * Integer tag still matches the position, using err512 when no bitmap was produced. The progress
 * view is hidden under the same check.
 */
package com.talmelin.fill.filib.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import com.talmelin.fill.filib.R;

import java.io.IOException;

public class ImgCashLoader extends AsyncTask<String, Void, Void> {
    private Context context;
    private View progressBar;
    private ImageView imageView;
    private Bitmap bitmap = null;
    private int position;

    public ImgCashLoader(Context context, ImageView imageView, View progressBar, int position) {
        this.context = context;
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.position = position;
    }

    @Override
    protected Void doInBackground(final String... links) {
        // Cleared first, so a failed load leaves null and onPostExecute shows the error drawable.
        bitmap = null;
        imageLineOnly(links[0]);
        return null;
    }

    private void imageLineOnly(final String mFile) {
        ImgCash imgCash = new ImgCash(context);
        if (mFile.equals("")) {
            bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.err512);
        } else {
            try {
                Bitmap bitmap_srt = imgCash.readPreviewFile(mFile);
                float wid = bitmap_srt.getWidth();
                float hei = bitmap_srt.getHeight();
                // Example: a 1500x900 preview gives size 3 and becomes 500x300; narrower previews
                // are kept as they are.
                float size = wid / 500;
                if (size > 1) {
                    bitmap = Bitmap.createScaledBitmap(bitmap_srt, (int) (wid / size), (int) (hei / size), false);
                } else {
                    bitmap = bitmap_srt;
                }
            } catch (IOException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        if (position == (Integer) imageView.getTag()) {
            if (bitmap != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(bitmap);
            } else {
                imageView.setImageResource(R.drawable.err512);
            }
            // CENTER_CROP is set for both the loaded image and the error drawable.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        if ((progressBar != null) && (position == (Integer) progressBar.getTag())) {
            progressBar.setVisibility(View.GONE);
        }
    }
}
