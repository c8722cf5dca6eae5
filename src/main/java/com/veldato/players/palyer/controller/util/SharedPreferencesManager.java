/*
 * Keeps the player's key-value settings in one private SharedPreferences file, reached through a
 * single lazily created instance. getInstance builds it on first use from the application context
 * that Utils.getApp returns, and put and the getters all share that SharedPreferences object.
 */
package com.veldato.players.palyer.controller.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.blankj.utilcode.util.Utils;

/**
 * The player's own preferences (e.g. "btPostion", the last chosen bit stream).
 */
public class SharedPreferencesManager {
    private static final String FILE_NAME = "mdd_player_sp";
    private static volatile SharedPreferencesManager instance;
    private final SharedPreferences sp;

    private SharedPreferencesManager(Context context) {
        sp = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Double-checked locking: the volatile field lets the unlocked check see a fully built object,
     * and the second check inside the lock stops two threads that both saw null from each creating
     * one.
     */
    public static SharedPreferencesManager getInstance() {
        if (instance == null) {
            synchronized (SharedPreferencesManager.class) {
                if (instance == null) {
                    instance = new SharedPreferencesManager(Utils.getApp());
                }
            }
        }
        return instance;
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = sp.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Any other type is stored as its text form, so a null value is saved as the string
            // "null".
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }
}
