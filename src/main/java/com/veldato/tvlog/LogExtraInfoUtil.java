/*
 * Gathers device, app and session values for log records. Most getters wrap a single lookup, in
 * DeviceUtil, PlyaerSPUtils, SPUtilsGlobal, Build or AppUtils, in a catch-all that returns "". A
 * failed lookup therefore yields an empty field instead of an exception. getVersion,
 * getPackageName and getVersionCode return fixed values without reading the device.
 */
package com.veldato.tvlog;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;

import com.blankj.utilcode.util.AppUtils;
import com.veldato.common.utilcode.util.SPUtilsGlobal;

public class LogExtraInfoUtil {

    /**
     * Returns a fixed version string; getVersionCodename reads the installed app's version name at
     * run time instead.
     */
    public static String getVersion(Context context){
        return "1.8.00.02";
    }

    /**
     * 不采集IMEI
     */
    public static String getIMEI(Context context){
       return " ";
    }
    /**
     * Joins the device id, the current time in milliseconds and the suffix "ott" with no
     * separators. Ids from one device therefore differ only by timestamp, and two calls in the
     * same millisecond give the same id.
     */
    public static String getLogId(Context context){
       try{
           return DeviceUtil.getDevid(context)+System.currentTimeMillis()+"ott";
       }catch (Exception e){
           return "";
       }
    }

    public static String getDevId(Context context) {
        try{
            return DeviceUtil.getDevid(context);
        }catch (Exception e){
            return "";
        }
    }
    public static String getAppId() {
        try {
            // Reads the channel from the PlyaerSPUtils store, or "-1" when the key is unset. That
            // store returns "" for every read until PlyaerSPUtils.init has run.
            return PlyaerSPUtils.getString(SpConstant.APP_CHANNEL, "-1");
        }catch(Exception e){
            return "";
        }
    }
    public static String getPackageName(){
        return "com.veldato.ralnono";
    }
    public static String getVersionCode(Context context) {
        try {
            return String.valueOf(180002);
        }catch(Exception e){
            return "";
        }
    }

    public static String getAddressMAC(Context context) {
        try{
            return DeviceUtil.getAddressMAC(context);
        }catch(Exception e){
            return "";
        }
    }

    public static String getNetworkType(Context context) {
        try {
            return DeviceUtil.getNetworkType(context);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getLanguage(Context context) {
        try {
            return DeviceUtil.getLanguage(context);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getCountry(Context context) {
        try {
            return DeviceUtil.getCountry(context);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceModel() {
        try {
            return DeviceUtil.getDeviceModel();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getVersionRelease() {
        try {
            return Build.VERSION.RELEASE;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getScreenSize(Context context) {
        try {
            Resources resources = context.getResources();
            // Joins the first two array entries with "*", so {1920, 1080} gives "1920*1080". An
            // array shorter than two entries throws, and the catch returns "".
            int[] screens = DeviceUtil.getScreenSize(resources);
            return screens[0] + "*" + screens[1];
        } catch (Exception e) {
            return "";
        }
    }
    public static String getVersionCodename() {
        try {
            return AppUtils.getAppVersionName();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAccountUUID() {
        try {
            // Reads from the same PlyaerSPUtils store as getAppId, with "-1" when the key is
            // unset.
            return PlyaerSPUtils.getString(SpConstant.UUID, "-1");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAppSession() {
        try {
            return PlyaerSPUtils.getString(SpConstant.SESSION, "-1");
        } catch (Exception e) {
            return "";
        }
    }
    public static String getIP() {
        try {
            // Reads from the SPUtilsGlobal store rather than PlyaerSPUtils, with the loopback
            // address as the default.
            return SPUtilsGlobal.getInstance().getString(SpConstant.IP,"127.0.0.1");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        try {
            return DeviceUtil.getAndroidId(context);
        } catch (Exception e) {
            return "";
        }
    }

}
