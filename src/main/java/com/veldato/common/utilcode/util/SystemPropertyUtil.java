package com.veldato.common.utilcode.util;

import android.annotation.SuppressLint;

import java.lang.reflect.Method;

/**
 * Reads Android system properties (android.os.SystemProperties, hidden, through reflection).
 */
public final class SystemPropertyUtil {

    private SystemPropertyUtil() {
    }

    /**
     * The property's value, or null when it is unset, empty or cannot be read.
     */
    @SuppressLint("PrivateApi")
    public static String get(String key) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class);
            String value = (String) method.invoke(null, key);
            return value == null || value.isEmpty() ? null : value;
        } catch (Throwable e) {
            return null;
        }
    }

    /**
     * The property's value, or "" when it is unset or cannot be read, so that values can be joined.
     */
    public static String getSystemProperty(String key) {
        String value = get(key);
        return value == null ? "" : value;
    }
}
