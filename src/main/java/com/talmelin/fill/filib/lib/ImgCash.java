/*
 * Keeps three kinds of per-picture file in a "color" folder under the app's external files
 * directory: a gzip JSON archive (name.json.gz), a preview image (name with no extension) and a
 * progress text (name.json). Each method takes a path such as "lines/cat". The local name comes
 * from the second slash-separated part ("cat"), while the full path builds the server URL from a
 * base string resource, whose id is stored under "api_url" in SpStorage, plus "resource/".
 * testFile downloads the archive once so that readStringJson can later inflate it into a string.
 * readPreviewFile reads or downloads the preview, and writePreviewFile and removePreview replace
 * or delete it.
 */
package com.talmelin.fill.filib.lib;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.zip.GZIPInputStream;

/**
 * Файловый кэш рисунков и прогресса
 */
public class ImgCash {
    private final String LOG_TAG = "F_CASH";
    private final String FOLDER = "color";
    private static final int ZIP_BUFFER_SIZE = 2048;
    private Context context;

    public ImgCash(Context context) {
        this.context = context;
    }

    /**
     * Проверяем файл и скачиваем его, если его ещё нет
     *
     * @param file имя файла
     */
    public void testFile(String file) {
        // The path must contain a slash; without one, split returns a single element and index 1
        // throws.
        String[] file_spt = file.split("/");
        // Example: "lines/cat" is stored as color/cat.json.gz and fetched from base +
        // "resource/lines/cat.json.gz".
        File outputFile = new File(getAlbumStorageDir(FOLDER) + File.separator + file_spt[1] + ".json.gz");
        // An existing archive counts as already downloaded and is never fetched again.
        if (outputFile.exists()) {
            return;
        }
        int count;
        BufferedInputStream in;
        FileOutputStream output;
        byte data[] = new byte[1024];

        SpStorage pref = new SpStorage(context);
        String url = context.getResources().getString(pref.getInt("api_url", 0)) + "resource/" + file + ".json.gz";
        try {
            in = new BufferedInputStream(new URL(url).openStream());
        } catch (IOException e) {
            // A connection failure returns quietly with no file left behind, so the next call
            // tries again.
            return;
        }
        try {
            output = new FileOutputStream(outputFile);
            try {
                while ((count = in.read(data, 0, 1024)) != -1) {
                    output.write(data, 0, count);
                }
            } finally {
                output.close();
            }
        } catch (IOException e) {
            // A partly written archive would pass the exists check above, so it is removed.
            outputFile.delete();
            return;
        } finally {
            try {
                in.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Получаем контейнер который хранит рисунок превью
     *
     * @param mFile имя файла
     * @return рисунок
     */
    public Bitmap readPreviewFile(String mFile) throws IOException {
        Bitmap res;
        String[] file_spt = mFile.split("/");
        // The preview file has no extension, which keeps it apart from the .json and .json.gz
        // files of the same name.
        File outputFile = new File(getAlbumStorageDir(FOLDER) + File.separator + file_spt[1]);
        FileInputStream fi;
        try {
            fi = new FileInputStream(outputFile);
            res = BitmapFactory.decodeStream(fi);
            fi.close();
            // A missing or undecodable local file falls through to the download below.
            if (res != null) return res;
        } catch (IOException ignored) {
        }

        SpStorage pref = new SpStorage(context);
        String url = context.getResources().getString(pref.getInt("api_url", 0)) + "resource/" + mFile + ".png";
        // Network errors, and data that is not an image, reach the caller as IOException.
        InputStream in = new URL(url).openConnection().getInputStream();
        res = BitmapFactory.decodeStream(in);
        in.close();
        if (res == null) throw new IOException("Not an image: " + url);

        FileOutputStream fos = null;
        // The downloaded image is saved as PNG so the next call finds it locally. If the file
        // cannot be opened, the error is printed and the image is still returned.
        try {
            fos = new FileOutputStream(outputFile);
            res.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return res;
    }

    /**
     * Получаем строку с разукрашенной линией
     *
     * @param file имя файла
     * @return строка
     */
    public String readStringJson(String file) throws IOException {
        String[] file_name = file.split("/");
        File outputFile = new File(getAlbumStorageDir(FOLDER) + File.separator + file_name[1] + ".json.gz");
        FileInputStream fi = null;
        ByteArrayOutputStream temp = null;
        byte[] buffer = new byte[4096];
        int n;
        try {
            // The whole archive is read into memory before inflating, because unGZip works on a
            // byte array.
            temp = new ByteArrayOutputStream();
            fi = new FileInputStream(outputFile);
            while ((n = fi.read(buffer)) != -1) {
                temp.write(buffer, 0, n);
            }
        } catch (FileNotFoundException e) {
            // A missing archive returns null, so callers can tell that testFile has not yet stored
            // it.
            return null;
        } finally {
            if (temp != null) {
                try {
                    temp.close();
                } catch (IOException ioe) {
                }
            }
            if (fi != null) {
                try {
                    fi.close();
                } catch (IOException ioe) {
                }
            }
        }

        if (temp != null) {
            try {
                byte[] stringLineGZip = temp.toByteArray();
                byte[] stringLine = unGZip(stringLineGZip);
                // The inflated bytes are decoded with the platform default charset.
                return stringLine == null ? null : new String(stringLine);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // null is also returned when inflating fails.
        return null;
    }

    /**
     * Записываем контейнер который хранит рисунок с разукрашенной линией
     *
     * @param mFile  имя файла
     * @param bitmap рисунок
     */
    public void writePreviewFile(String mFile, Bitmap bitmap) {
        String[] file_spt = mFile.split("/");
        File outputFile = new File(getAlbumStorageDir(FOLDER) + File.separator + file_spt[1]);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(outputFile);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Пишем файл с прогрессом рисунка
     *
     * @param mFile file
     * @param str   String
     */
    public void writeProgress(String mFile, String str) {
        String[] file_spt = mFile.split("/");
        File outputFile = new File(getAlbumStorageDir(FOLDER) + File.separator + file_spt[1] + ".json");
        FileOutputStream fos = null;

        try {
            fos = new FileOutputStream(outputFile);
            // Written with the default charset, which matches the new String in readProgress.
            fos.write(str.getBytes());
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) try {
                fos.close();
            } catch (IOException ignored) {
            }
        }
    }

    /**
     * Получаем файл с прогрессом рисунка
     *
     * @param fName имя файла
     * @return строка
     */
    public String readProgress(String fName) {
        String[] file_spt = fName.split("/");
        File outputFile = new File(getAlbumStorageDir(FOLDER) + File.separator + file_spt[1] + ".json");
        String res = null;
        try {
            FileInputStream fi = new FileInputStream(outputFile);
            // available() sizes the buffer for the whole file in one read. Any IOException, a
            // missing file included, leaves the result null.
            byte[] buffer = new byte[fi.available()];
            fi.read(buffer, 0, fi.available());
            fi.close();
            res = new String(buffer);
        } catch (IOException e) {
        }
        return res;
    }

    public void removePreview(String fName) {
        try {
            String[] file_spt = fName.split("/");
            // Only the preview image is deleted; the archive and progress files remain.
            File outputFile = new File(getAlbumStorageDir(FOLDER) + File.separator + file_spt[1]);
            outputFile.delete();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Получаем путь к картинкам
     *
     * @param albumName имя каталога
     * @return файл с папкой
     */
    private File getAlbumStorageDir(String albumName) {
        // The folder is created on first use. A failed mkdirs is only logged and the path is still
        // returned, so later file opens fail instead.
        File file = new File(context.getExternalFilesDir(null), albumName);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e(LOG_TAG, "Директория не создана");
            }
        }
        return file;
    }

    /**
     * Разархиватор
     *
     * @param gzip заархивированные данные
     * @return разархивированные данные
     */
    private byte[] unGZip(final byte[] gzip) throws IOException {
        // Null or empty input yields null, and so does a read error in the middle of the stream.
        if (gzip == null || gzip.length == 0) {
            return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            GZIPInputStream gzis = new GZIPInputStream(new ByteArrayInputStream(gzip));
            byte[] data = new byte[ZIP_BUFFER_SIZE];
            int iBytesRead;
            while ((iBytesRead = gzis.read(data)) != -1) {
                baos.write(data, 0, iBytesRead);
            }
            gzis.close();
        } catch (IOException ioex) {
            ioex.printStackTrace();
            return null;
        }
        byte[] res = baos.toByteArray();
        baos.close();
        return res;
    }
}
