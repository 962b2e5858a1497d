/*
 * Wraps the private SharedPreferences file "sharjah_config" in a lazily created singleton with
 * string and int get, put and remove. Every write goes through the one Editor made in the
 * constructor and is applied at once.
 */
package com.ralbetec.jalnoren.android.sharjah.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.ralbetec.jalnoren.core.util.Helper;

/**
 * Description: SharedPreferences 存取封装类
 */
public class PrefStore {
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;
    private static PrefStore instance;

    /**
     * The constructor is public, so other instances can exist; each opens the same file.
     */
    public PrefStore() {
        preferences = Helper.getContext().getSharedPreferences("sharjah_config", Context.MODE_PRIVATE);
        editor = preferences.edit();
    }

    public static PrefStore getInstance() {
        if (instance == null) {
            synchronized (PrefStore.class) {
                if (instance == null) {
                    instance = new PrefStore();
                }
            }
        }
        return instance;
    }

    public void putString(String key, String value) {
        editor.putString(key, value);
        // apply updates the in-memory values at once and writes to disk in the background, so a
        // getString right after this sees the new value.
        editor.apply();
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value);
        editor.apply();
    }

    public void remove(String key) {
        editor.remove(key);
        editor.apply();
    }

    public String getString(String key, String defValue) {
        // Returns defValue when the key is absent.
        return preferences.getString(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }


}
