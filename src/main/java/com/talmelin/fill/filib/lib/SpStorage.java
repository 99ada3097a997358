/*
 * Wraps one private SharedPreferences file with typed put and get calls; BillingManager writes the
 * purchase keys through it and BillingValue reads them, and since every instance opens the same
 * file, values written by one are seen by the others.
 */
package com.talmelin.fill.filib.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class SpStorage {
    private SharedPreferences sp;
    private Context context;

    /**
     * The file name is fixed, so any Context given reaches the same store.
     */
    public SpStorage(Context context) {
        sp = context.getSharedPreferences("SP_STORAGE_KEY", Context.MODE_PRIVATE);
    }

    /**
     * The boxed value is unboxed on write, so null data throws NullPointerException; each put
     * writes one key in its own edit.
     */
    public void put(String key, Integer data) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt(key, data);
        editor.apply();
        editor.commit();
    }

    public void put(String key, String data) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putString(key, data);
        editor.apply();
        editor.commit();
    }

    public void put(String key, Long data) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putLong(key, data);
        editor.apply();
        editor.commit();
    }

    public void put(String key, Float data) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putFloat(key, data);
        editor.apply();
        editor.commit();
    }

    public void put(String key, Boolean data) {
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean(key, data);
        editor.apply();
        editor.commit();
    }

    public Integer getInt(String key, int def) {
        return sp.getInt(key,def);
    }

    public String getString(String key, String def) {
        return sp.getString(key,def);
    }

    /**
     * The boxed default is unboxed too, so a null def throws in getLong, getFloat and getBoolean;
     * getString accepts null.
     */
    public Long getLong(String key, Long def) {
        return sp.getLong(key,def);
    }

    public Float getFloat(String key, Float def) {
        return sp.getFloat(key,def);
    }

    public Boolean getBoolean(String key, Boolean def) {
        return sp.getBoolean(key,def);
    }

    /**
     * Removes every key in the file, the purchase keys included.
     */
    public void clear() {
        sp.edit().clear().apply();
    }
}
