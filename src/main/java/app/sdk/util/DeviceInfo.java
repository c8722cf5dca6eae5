/*
 * Reads device identifiers and display facts from the shared AdConfig2 context, system properties
 * and network interfaces. Most getters return null instead of throwing when the context is unset,
 * a permission is missing or a vendor call fails, so callers must null-check each value.
 * Vendor-specific values come from KKCommonManager, and any Throwable it raises is caught and
 * logged in debug mode. The Ethernet and Wi-Fi MAC getters share one formatter and differ only in
 * the interface name.
 */
package app.sdk.util;

import ad.manager.AdConfig2;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.konka.android.tv.KKCommonManager;

import java.net.NetworkInterface;
import java.net.SocketException;

public class DeviceInfo {
    public static String getAndroidId() {
        String id = null;
        if (AdConfig2.context != null) {
            id = Settings.Secure.getString(AdConfig2.context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * The integer version code is returned as a string, so 42 becomes "42". It is null when the
     * context is unset or the package lookup fails.
     */
    public static String getAppVersionCode() {
        String code = null;
        if (AdConfig2.context != null) {
            try {
                PackageInfo pi = AdConfig2.context.getPackageManager().getPackageInfo(AdConfig2.context.getPackageName(), 0);
                code = pi.versionCode + "";
            } catch (PackageManager.NameNotFoundException e) {
            }
        }
        return code;
    }

    public static String getImei() {
        String imei = null;
        if (AdConfig2.context != null) {
            // The IMEI is read only when deviceType is 3 or 4 and this package holds
            // READ_PHONE_STATE. In every other case the result stays null.
            if (3 == AdConfig2.deviceType || 4 == AdConfig2.deviceType) {
                if (PackageManager.PERMISSION_GRANTED == AdConfig2.context.getPackageManager().checkPermission("android.permission.READ_PHONE_STATE", AdConfig2.context.getPackageName())) {
                    TelephonyManager telephonyManager = (TelephonyManager) AdConfig2.context.getSystemService(Context.TELEPHONY_SERVICE);
                    imei = telephonyManager.getDeviceId();
                } else {
                    AdLog.debug("Without READ_PHONE_STATE permission, get IMEI failed!");
                }
            }
        }
        return imei;
    }

    /**
     * 获取用户当前mac地址
     */
    public static String getMacAddress(String interfaceName) {
        String mac = null;
        try {
            // Null is returned when no interface has this name, when it reports no hardware
            // address, or when a SocketException occurs.
            NetworkInterface nif = NetworkInterface.getByName(interfaceName);
            if (nif != null) {
                byte[] macArry = nif.getHardwareAddress();
                if (macArry != null && macArry.length > 0) {
                    // Each byte is masked to 0..255, padded to two hex digits, joined with colons
                    // and upper-cased, so the bytes {0x0a, 0xff} give "0A:FF".
                    mac = Integer.toHexString(macArry[0] & 0xff);
                    if (mac.length() == 1) {
                        mac = '0' + mac;
                    }
                    for (int i = 1; i < macArry.length; i++) {
                        String temp = Integer.toHexString(macArry[i] & 0xff);
                        if (temp.length() == 1) {
                            temp = '0' + temp;
                        }
                        mac += ":" + temp;
                    }
                    mac = mac.toUpperCase();
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
            AdLog.debug("Get " + interfaceName + " mac failed!");
        }
        return mac;
    }

    public static String getPlatform2() {
        String platform = null;
        if (AdConfig2.context != null) {
            try {
                platform = KKCommonManager.getInstance(AdConfig2.context).getPlatform();
            } catch (Throwable e) {
                AdLog.debug("Not KONKA TV, get platform failed!");
            }
        }
        return platform;
    }

    public static String getScreenResolution() {
        String resolution = null;
        if (AdConfig2.context != null) {
            DisplayMetrics dm = AdConfig2.context.getResources().getDisplayMetrics();
            int screenHeight = dm.heightPixels;
            int screenWidth = dm.widthPixels;
            // Width comes first, so a display 1920 pixels wide and 1080 high gives "1920x1080".
            resolution = screenWidth + "x" + screenHeight;
        }
        return resolution;
    }

    public static String getTvVersion() {
        String version = null;
        if (AdConfig2.context != null) {
            try {
                version = KKCommonManager.getInstance(AdConfig2.context).getVersion();
                if (null != version) {
                    // The regex is a character class, so every 'V', 'v' and '|' is removed
                    // anywhere in the string, not only at the start: "V1.2v" becomes "1.2".
                    version = version.replaceAll("[V|v]", "");
                }
            } catch (Throwable e) {
                AdLog.debug("Not KONKA TV, get tv version failed!");
            }
        }
        return version;
    }

    public static String getUserAgent() {
        String userAgent = System.getProperty("http.agent");
        // AdConfig2.model must be non-null here. When the model contains the vendor keyword but
        // the system agent is missing or lacks it, a fixed agent string replaces it; otherwise the
        // system value, which may be null, is returned.
        if (AdConfig2.model.toLowerCase().contains("konka") &&
                (null == userAgent || !userAgent.toLowerCase().contains("konka"))) {
            userAgent = "Dalvik/1.6.0 (Linux; U; Android 5.0; Konka Android TV 8000 Build/JLS36G)";
        }
        return userAgent;
    }

    public static String getEthernetMac() {
        return getMacAddress("eth0");
    }

    public static String getWifiMac() {
        return getMacAddress("wlan0");
    }

    public static boolean isKkTv(String brand) {
        // A case-insensitive substring test, where null gives false.
        return null != brand && brand.toUpperCase().contains("KKTV");
    }
}
