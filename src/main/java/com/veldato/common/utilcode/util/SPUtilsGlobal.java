package com.veldato.common.utilcode.util;

import com.veldato.common.utils.SpUtils;

/**
 * The app-wide key-value store as the player module and the app reach it (server IP, player switches, the chosen
 * bit stream): the same store as SpUtils, so a value put here is read there and the other way round (the player
 * puts "bitStreamId" here, the player activity and the clarity settings read it through SpUtils).
 */
public final class SPUtilsGlobal {
    private static final SPUtilsGlobal INSTANCE = new SPUtilsGlobal();

    private SPUtilsGlobal() {
    }

    public static SPUtilsGlobal getInstance() {
        return INSTANCE;
    }

    public String getString(String key) {
        return getString(key, "");
    }

    public String getString(String key, String defaultValue) {
        return SpUtils.INSTANCE.getString(key, defaultValue);
    }

    public int getInt(String key, int defaultValue) {
        return SpUtils.INSTANCE.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return SpUtils.INSTANCE.getLong(key, defaultValue);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return SpUtils.INSTANCE.getBoolean(key, defaultValue);
    }

    public void put(String key, String value) {
        SpUtils.INSTANCE.put(key, value);
    }

    public void put(String key, int value) {
        SpUtils.INSTANCE.put(key, value);
    }

    public void put(String key, long value) {
        SpUtils.INSTANCE.put(key, value);
    }

    public void put(String key, boolean value) {
        SpUtils.INSTANCE.put(key, value);
    }

    public void remove(String key) {
        SpUtils.INSTANCE.removeKey(key);
    }
}
