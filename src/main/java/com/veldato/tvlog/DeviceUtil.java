package com.veldato.tvlog;

import android.content.Context;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;

import com.veldato.common.utils.DeviceUtils;

import java.util.Locale;

/**
 * Device identifiers and facts for the log records and the requests. MAC address, Android id and model come from
 * com.veldato.common.utils.DeviceUtils (cached there), so every part sends the same values.
 */
public class DeviceUtil {

    public static String getAddressMAC(Context context) {
        return DeviceUtils.INSTANCE.getAddressMAC(context);
    }

    public static String getAndroidId(Context context) {
        return DeviceUtils.INSTANCE.getAndroidId(context);
    }

    public static String getDeviceModel() {
        return DeviceUtils.INSTANCE.getDeviceModel();
    }

    /**
     * The device id of the log records: the Android id, or the MAC address where there is none.
     */
    public static String getDevid(Context context) {
        String androidId = getAndroidId(context);
        return androidId == null || androidId.isEmpty() ? getAddressMAC(context) : androidId;
    }

    /** "WIFI", "ETHERNET", "MOBILE", another type's name, or "NONE" when not connected. */
    @SuppressWarnings("deprecation")
    public static String getNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "NONE";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "WIFI";
            case ConnectivityManager.TYPE_ETHERNET:
                return "ETHERNET";
            case ConnectivityManager.TYPE_MOBILE:
                return "MOBILE";
            default:
                return info.getTypeName();
        }
    }

    public static String getLanguage(Context context) {
        return currentLocale(context).getLanguage();
    }

    public static String getCountry(Context context) {
        return currentLocale(context).getCountry();
    }

    private static Locale currentLocale(Context context) {
        return context.getResources().getConfiguration().getLocales().get(0);
    }

    /** Screen width and height in pixels. */
    public static int[] getScreenSize(Resources resources) {
        DisplayMetrics dm = resources.getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
