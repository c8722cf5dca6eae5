/*
 * Caches device and app values in AdConfig2.prefs: each getter reads its own key first and, on a
 * miss, asks DeviceInfo and stores the answer with apply, which writes asynchronously. When
 * AdConfig2.prefs is null the getters still return DeviceInfo values but cache nothing, so every
 * call repeats the lookup. The refresh methods skip the cache read and always overwrite the key.
 * getPrefs opens the private ad_sdk_config file from AdConfig2.context but does not assign the
 * result anywhere.
 */
package ad.data;

import android.content.Context;
import android.content.SharedPreferences;

import ad.manager.AdConfig2;
import app.sdk.util.DeviceInfo;

public class AdPrefs {
    /**
     * 是否是调试模式
     * @return 若为调试模式或配置不可用返回true
     */
    public static boolean isDebug() {
        // Debug is the default: this returns true when no prefs exist or the debug key was never
        // written.
        return AdConfig2.prefs == null || AdConfig2.prefs.getBoolean("debug", true);
    }

    /**
     * 获取AndroidId
     * @return AndroidId
     */
    public static String getAndroidId() {
        String value = null;
        if (AdConfig2.prefs != null) {
            value = AdConfig2.prefs.getString("android_id", null);
        }
        // A null from DeviceInfo is put as null, which SharedPreferences treats as removing the
        // key, so the next call asks DeviceInfo again; the same holds for every getter below.
        if (value == null) {
            value = DeviceInfo.getAndroidId();
            if (AdConfig2.prefs != null) {
                AdConfig2.prefs.edit().putString("android_id", value).apply();
            }
        }
        return value;
    }

    /**
     * 获取App版本
     * @return App版本
     */
    public static String getAppVersion() {
        String value = null;
        if (AdConfig2.prefs != null) {
            value = AdConfig2.prefs.getString("app_version", null);
        }
        if (value == null) {
            value = DeviceInfo.getAppVersionCode();
            if (AdConfig2.prefs != null) {
                AdConfig2.prefs.edit().putString("app_version", value).apply();
            }
        }
        return value;
    }

    /**
     * 获取IMEI
     * @return IMEI
     */
    public static String getImei() {
        String value = null;
        if (AdConfig2.prefs != null) {
            value = AdConfig2.prefs.getString("imei", null);
        }
        if (value == null) {
            value = DeviceInfo.getImei();
            if (AdConfig2.prefs != null) {
                AdConfig2.prefs.edit().putString("imei", value).apply();
            }
        }
        return value;
    }

    /**
     * 获取当前运行环境
     * @return 运行环境
     */
    public static String getPlatform() {
        String value = null;
        if (AdConfig2.prefs != null) {
            value = AdConfig2.prefs.getString("platform", null);
        }
        if (value == null) {
            value = DeviceInfo.getPlatform2();
            if (AdConfig2.prefs != null) {
                AdConfig2.prefs.edit().putString("platform", value).apply();
            }
        }
        return value;
    }

    /**
     * Returns null until AdConfig2.context is set; the methods in this class read AdConfig2.prefs
     * directly and never call this one.
     */
    public static SharedPreferences getPrefs() {
        if (AdConfig2.context != null) {
            return AdConfig2.context.getSharedPreferences("ad_sdk_config", Context.MODE_PRIVATE);
        }
        return null;
    }

    /**
     * 获取屏幕分辨率
     * @return 屏幕分辨率
     */
    public static String getResolution() {
        String value = null;
        if (AdConfig2.prefs != null) {
            value = AdConfig2.prefs.getString("resolution", null);
        }
        if (value == null) {
            value = DeviceInfo.getScreenResolution();
            if (AdConfig2.prefs != null) {
                AdConfig2.prefs.edit().putString("resolution", value).apply();
            }
        }
        return value;
    }

    /**
     * 获取TV版本
     * @return TV版本
     */
    public static String getTvVersion() {
        String value = null;
        if (AdConfig2.prefs != null) {
            value = AdConfig2.prefs.getString("tv_version", null);
        }
        if (value == null) {
            value = DeviceInfo.getTvVersion();
            if (AdConfig2.prefs != null) {
                AdConfig2.prefs.edit().putString("tv_version", value).apply();
            }
        }
        return value;
    }

    /**
     * 获取UserAgent
     * @return UserAgent
     */
    public static String getUserAgent() {
        String value = null;
        if (AdConfig2.prefs != null) {
            value = AdConfig2.prefs.getString("user_agent", null);
        }
        if (value == null) {
            value = DeviceInfo.getUserAgent();
            if (AdConfig2.prefs != null) {
                AdConfig2.prefs.edit().putString("user_agent", value).apply();
            }
        }
        return value;
    }

    /**
     * 获取有线网卡Mac地址
     * @return 有线网卡Mac地址
     */
    public static String getWiredMac() {
        String value = null;
        if (AdConfig2.prefs != null) {
            value = AdConfig2.prefs.getString("wired_mac", null);
        }
        if (value == null) {
            value = DeviceInfo.getEthernetMac();
            if (AdConfig2.prefs != null) {
                AdConfig2.prefs.edit().putString("wired_mac", value).apply();
            }
        }
        return value;
    }

    /**
     * 刷新应用版本号
     * @return 应用版本号
     */
    public static String refreshAppVersion() {
        // Unlike the getters, there is no null check here, so AdConfig2.prefs must be set before
        // any refresh call; the fresh value replaces the cached one, and a null result clears the
        // key.
        String value = DeviceInfo.getAppVersionCode();
        AdConfig2.prefs.edit().putString("app_version", value).apply();
        return value;
    }

    /**
     * 刷新TV版本
     * @return TV版本
     */
    public static String refreshTvVersion() {
        // Same precondition as refreshAppVersion; later getTvVersion calls return this value from
        // the cache.
        String value = DeviceInfo.getTvVersion();
        AdConfig2.prefs.edit().putString("tv_version", value).apply();
        return value;
    }

    /**
     * 刷新有线网卡Mac
     * @return 有线网卡Mac
     */
    public static String refreshWiredMac() {
        // Same precondition as refreshAppVersion; later getWiredMac calls return this value from
        // the cache.
        String value = DeviceInfo.getEthernetMac();
        AdConfig2.prefs.edit().putString("wired_mac", value).apply();
        return value;
    }
}
