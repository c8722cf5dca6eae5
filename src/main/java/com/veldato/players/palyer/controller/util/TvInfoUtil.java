/*
 * Collects device and app identity strings from Android build constants, the package manager and a
 * device helper, and can fold an Android ID, brand and model into a UUID string. Each method is
 * static and keeps no state.
 */
package com.veldato.players.palyer.controller.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import com.veldato.tvlog.DeviceUtil;

import java.util.UUID;

public class TvInfoUtil {

    /**
     * 获取当前SDK版本
     */
    public static String getSDKVersion() {
        return Build.VERSION.SDK;
    }

    /**
     * 获取产品型号
     */
    public static String getModel() {
        // The three build fields are joined with no separator.
        return Build.MODEL +
                Build.DEVICE +
                Build.BOARD;
    }

    /**
     * 获取品牌
     */
    public static String getBrand() {
        return android.os.Build.BRAND;
    }


    /**
     * 获取系统版本
     */
    public static String getSystemVersion() {
        return android.os.Build.VERSION.RELEASE;
    }


    /**
     * 获取Android_ID
     */
    public static String getAndroid_Id(Context context) {
        return DeviceUtil.getAndroidId(context);
    }



    public static String getAppVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo;
            packageInfo = pm.getPackageInfo(context.getPackageName(),0);
            versionName = packageInfo.versionName;
            if (TextUtils.isEmpty(versionName)) {
                return "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Is empty when the version name is missing or the lookup throws, because the catch leaves
        // the initial value in place.
        return versionName;
    }
    public static String getUUIDAndroidID(String  androidId, String brand, String model)
    {

        UUID deviceUuid;

        // The ID's 32-bit hash, sign-extended, becomes the UUID's high 64 bits, so the same inputs
        // always give the same UUID. A null argument throws on hashCode.
        long androidIdNum = (long)androidId.hashCode();

        // The brand hash moves into the upper 32 bits and is ORed with the model hash to form the
        // low 64 bits.
        long more = ((long)brand.hashCode() << 32) | model.hashCode();

        deviceUuid = new UUID(androidIdNum, more);

        return deviceUuid.toString();

    }

}
