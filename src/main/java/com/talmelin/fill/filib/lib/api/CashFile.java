/*
 * Reads and writes JSON text files and finds or creates a named directory under the app's external
 * files area.
 */
package com.talmelin.fill.filib.lib.api;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class CashFile {

    private Context context;

    public CashFile(Context context) {
        this.context = context;
    }

    public void writeBin(byte[] b){}

    public byte[] readBin(){

        return null;
    }

    /**
     * Overwrites f with the string in the platform default charset; a failure on close is ignored,
     * so a write error is the one that surfaces.
     */
    public void writeJson(File f, String json) throws IOException {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(f);
            fos.write(json.getBytes());
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * The buffer is sized from available() and decoded with the default charset;
     * try-with-resources closes the stream.
     */
    public String readJson(File fileImage) throws IOException {
        try (FileInputStream in = new FileInputStream(fileImage)) {
            byte[] buffer = new byte[in.available()];
            in.read(buffer, 0, in.available());
            return new String(buffer);
        }
    }

    /**
     * Missing directories are created; if mkdirs fails only an error is logged and the File is
     * still returned, so callers cannot assume it exists.
     */
    public File getAlbumStorageDir(String albumName) {
        File file = new File(context.getExternalFilesDir(null), albumName);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                Log.e("lol", "Директория не создана");
            }
        }
        return file;
    }
}
