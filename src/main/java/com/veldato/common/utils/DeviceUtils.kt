/*
 * Resolves device identifiers, caching each one in memory and in SpUtils storage so that later
 * calls skip the platform lookup. A MAC that is empty or equals the default placeholder is
 * returned as the placeholder but never stored, so a new process tries the lookup again.
 */
package com.veldato.common.utils

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import android.text.TextUtils

import com.blankj.utilcode.util.LogUtils

object DeviceUtils {

    private const val TAG = "DeviceUtils"
    private const val DEF_WIFI_MAC = "02:00:00:00:00:00"
    private const val MDD_MAC_ID = "MDD_MAC_ID"
    private const val MDD_ANDROID_ID = "MDD_ANDROID_ID"
    /**
     * Null or empty means not yet resolved; once set, this value is returned for the rest of the
     * process.
     */
    private var wifiMacId: String? = null
    private var androidId: String? = null

    fun getAddressMAC(context: Context?): String? {
        // 增加缓存
        if (!TextUtils.isEmpty(wifiMacId)) {
            com.blankj.utilcode.util.LogUtils.iTag(TAG, "缓存获取mac: $wifiMacId")
            return wifiMacId
        }
        wifiMacId = SpUtils.getString(MDD_MAC_ID)
        if (!TextUtils.isEmpty(wifiMacId)) {
            LogUtils.iTag(TAG, "缓存获取mac sp: $wifiMacId")
            return wifiMacId
        }

        val macStr = MacAddressUtil.getMac(context)
        com.blankj.utilcode.util.LogUtils.dTag(TAG, "MacAdr:$macStr")
        if (!TextUtils.isEmpty(macStr) && !TextUtils.equals(macStr, DEF_WIFI_MAC)) {
            wifiMacId = macStr
            SpUtils.put(MDD_MAC_ID, wifiMacId)
        } else {
            // The placeholder is kept only in memory, so later calls in this process return it
            // without retrying.
            wifiMacId = DEF_WIFI_MAC
        }
        return wifiMacId
    }

    @SuppressLint("HardwareIds")
    fun getAndroidId(c: Context): String? {
        if (!TextUtils.isEmpty(androidId)) return androidId
        if (TextUtils.isEmpty(androidId)) {
            androidId = SpUtils.getString(MDD_ANDROID_ID)
        }
        if (TextUtils.isEmpty(androidId)) {
            androidId = Settings.Secure.getString(
                c.contentResolver,
                Settings.Secure.ANDROID_ID
            )
            SpUtils.put(MDD_ANDROID_ID, androidId)
        }
        return androidId
    }

    fun getDeviceModel(): String? {
        // The three values are joined with no separator.
        return Build.MODEL + Build.DEVICE + Build.BOARD

    }
}
