/*
 * Loads one image by URL off the main thread into an ImageView that may have been reused for
 * another list position. doInBackground first looks for a copy in app-private storage named after
 * the encoded address; otherwise it downloads the image and saves a JPEG copy there, then scales
 * it down to at most 400 pixels wide. The bitmap field carries the result from the background step
 * to onPostExecute. That method shows the image only if the view's tag still equals the
 * constructor's position, and it hides the progress view under the same check.
 */
package com.talmelin.fill.filib.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

public class ImageLoaderInPositionUrl extends AsyncTask<String, Void, Void> {

    Bitmap bitmap;
    Context context;
    ImageView imageView;
    View progressBar;
    /**
     * Compared with the Integer tags of both views, so callers must set those tags before running
     * the task.
     */
    int position;

    public ImageLoaderInPositionUrl(Context context, ImageView imageView, View progressBar, int position) {
        this.context = context;
        this.imageView = imageView;
        this.progressBar = progressBar;
        this.position = position;
    }

    @Override
    protected Void doInBackground(final String... url) {
        loadImageFromNetwork(url[0]);
        if (bitmap != null) {
            bitmap = scaleBitmap(bitmap);
        }
        return null;
    }

    /**
     * Получаем рисунок из кэша, а если его там нет - из интернета
     *
     * @param url адрес где ищем рисунок
     */
    private void loadImageFromNetwork(String url) {
        try {
            String url_f = Uri.encode(url);
            FileInputStream fi;
            try {
                fi = context.openFileInput(url_f);
                // FlushedInputStream is used so that a skip request made by the decoder is carried
                // through to the end.
                bitmap = BitmapFactory.decodeStream(new FlushedInputStream(fi));
                fi.close();
            } catch (FileNotFoundException fileNotFound) {
                InputStream in = new URL(url).openConnection().getInputStream();
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
                FileOutputStream fos = null;
                try {
                    // The download is re-encoded as JPEG at quality 95 rather than stored as the
                    // original bytes.
                    fos = context.openFileOutput(url_f, Context.MODE_PRIVATE);
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fos);
                    fos.flush();
                } catch (Exception e) {
                    // A failed write removes the partial file so a later run does not read it as a
                    // cached copy.
                    context.deleteFile(url_f);
                } finally {
                    if (fos != null)
                        fos.close();
                }
            }
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IOException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Пробуем уменьшить рисунок
     *
     * @param src тут лежит рисунок
     * @return тут рисунок уже уменьшенный
     */
    public Bitmap scaleBitmap(Bitmap src) {
        float wid = src.getWidth();
        float hei = src.getHeight();
        // Example: a 1000x600 image gives size 2.5 and becomes 400x240; a width of 400 or less
        // gives size 1 or less and is left unscaled.
        float size = wid / 400;
        if (size > 1)
            bitmap = Bitmap.createScaledBitmap(src, (int) (wid / size), (int) (hei / size), false);
        return bitmap;
    }

    @Override
    protected void onPostExecute(Void result) {
        super.onPostExecute(result);
        // A mismatched tag means the view now shows another position, so the late result is
        // dropped.
        if (position == (Integer) imageView.getTag()) {
            if (bitmap != null) {
                imageView.setVisibility(View.VISIBLE);
                imageView.setImageBitmap(bitmap);
            }
        }
        if (progressBar != null && position == (Integer) progressBar.getTag()) {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * skip keeps asking the wrapped stream until n bytes are skipped. When the stream skips
     * nothing, one byte is read to tell a stall from the end of the stream. Example: n=10, the
     * stream skips 4 and then 0, and read returns a byte, so the total reaches 5 and the loop
     * continues.
     */
    static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }

        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                if (bytesSkipped == 0L) {
                    int b = read();
                    if (b < 0) {
                        break;
                    } else {
                        bytesSkipped = 1;
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }
            return totalBytesSkipped;
        }
    }
}
