package ad.manager;

import android.content.Context;
import android.content.SharedPreferences;

import app.sdk.util.DeviceInfo;

/**
 * Process-wide settings of the ad module: the context, its preferences, the device values that
 * ad links' macros are replaced with, and switches. Unset values stay null (their macros stay in
 * the links).
 */
public final class AdConfig2 {
    public static Context context;
    public static SharedPreferences prefs;
    public static boolean debug;
    public static boolean spareHostEnabled;
    public static int deviceType;
    public static String model;
    public static String ethernetMac;
    public static String sn;
    public static String adId;
    public static String imei;
    public static String cachePath;

    private AdConfig2() {
    }

    public static String getWifiMac() {
        return DeviceInfo.getWifiMac();
    }
}
