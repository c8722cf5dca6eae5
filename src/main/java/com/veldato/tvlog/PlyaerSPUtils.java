/*
 * Holds a single process-wide SharedPreferences file, named by SpConstant.SP_NAME, behind static
 * getters and setters. init must run before any other call. Until then, each put is dropped and
 * each get returns a fixed 0, "" or false instead of the default it was given.
 */
package com.veldato.tvlog;

import android.content.Context;
import android.content.SharedPreferences;

public class PlyaerSPUtils {
    private static SharedPreferences sharedPreferences;
    public static void init(Context context){
        // Only the first call creates the handle; later calls keep it, even when they pass a
        // different Context. The application context is stored so that the static field does not
        // keep the caller's own Context alive.
        if(sharedPreferences == null) {
            sharedPreferences = context.getApplicationContext().getSharedPreferences(SpConstant.SP_NAME,Context.MODE_PRIVATE);
        }
    }

    public static void putInt(String key, int value) {
        if (sharedPreferences != null) {
            // apply() changes the in-memory values at once and writes to disk in the background
            // without reporting failure, so a read right after a put already sees the new value.
            sharedPreferences.edit().putInt(key, value).apply();
        }
    }
    public static int getInt(String key,int defaultValue) {
        if (sharedPreferences != null) {
            return sharedPreferences.getInt(key,defaultValue);
        }
        return 0;
    }
    public static void putString(String key, String value) {
        if (sharedPreferences != null) {
            sharedPreferences.edit().putString(key, value).apply();
        }
    }

    public static void putLong(String key, long value) {
        if (sharedPreferences != null) {
            sharedPreferences.edit().putLong(key, value).apply();
        }
    }
    public static long getLong(String key,long defaultValue) {
        if (sharedPreferences != null) {
            return sharedPreferences.getLong(key,defaultValue);
        }
        return 0;
    }
    public static String getString(String key) {
        // A missing key reads as "".
        return getString(key,"");
    }
    public static String getString(String key,String defaultValue) {
        if (sharedPreferences != null) {
            return sharedPreferences.getString(key,defaultValue);
        }
        return "";
    }
    public static boolean getBoolean(String key){
        // A missing key reads as false.
        return getBoolean(key,false);
    }
    public static boolean getBoolean(String key,boolean defaultVal){
        if(sharedPreferences != null){
            return sharedPreferences.getBoolean(key,defaultVal);
        }
        return false;
    }
    public static void putBoolean(String key, boolean value){
        if(sharedPreferences != null){
            sharedPreferences.edit().putBoolean(key,value).apply();
        }
    }
    public static void remove(String key){
        if(sharedPreferences != null){
            sharedPreferences.edit().remove(key).apply();
        }
    }
}
