/*
 * Defines the name of the SharedPreferences file used by PlyaerSPUtils, "tv_tvbc_sp", and the key
 * names used with it.
 */
package com.veldato.tvlog;

public class SpConstant {
    public  static final String APP_NAME = "tv_tvbc";
    public  static final String SP_NAME = APP_NAME+"_sp";
    //mac 地址
    public static final String MDD_LOG_MAC_ID = "MDD_LOG_MAC_ID";
    //androidId
    public static final String MDD_LOG_ANDROID_ID = "MDD_LOG_ANDROID_ID";
    //imei
    public static final String MDD_LOG_IMEI_ID = "MDD_LOG_IMEI_ID";
    //设备Id
    public static final String MDD_LOG_DEVICE_ID = "MDD_LOG_DEVICE_ID";

    //AppChannel
    public static final String APP_CHANNEL = "APP_CHANNEL";
    //uuid
    public static final String UUID = "UUID";
    //session
    public static final String SESSION = "session";
    //是否仅仅wifi下上传
    public static final String NEED_WIFI = "NEED_WIFI";
    /**
     * LogExtraInfoUtil.getIP reads this key from SPUtilsGlobal, not from the PlyaerSPUtils store.
     */
    public static final String IP = "IP";
}
