/*
 * Static helpers that read device facts from Build, system services and system display metrics.
 * Two of them read or write ValueAnimator's private global duration scale through reflection. Each
 * method stands alone, with no shared state.
 */
package com.veldato.ui.util;

import android.animation.ValueAnimator;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ConfigurationInfo;
import android.content.res.Resources;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public class DeviceUtils {

    private DeviceUtils() {
    }

    /**
     * 获取手机型号
     *
     * @return 手机型号
     */
    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /**
     * 获取设备生产厂商
     *
     * @return 厂商名称
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * 检查设备是否支持GL ES20
     *
     * @param ctx 上下文
     * @return 是否支持GL ES20
     */
    public static boolean isSupportGLES20(Context ctx) {
        final ActivityManager activityManager =
                (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        // A missing ActivityManager is reported as no support.
        if (activityManager != null) {
            final ConfigurationInfo configurationInfo =
                    activityManager.getDeviceConfigurationInfo();
            // reqGlEsVersion holds the major version in its upper 16 bits, so 0x20000 means OpenGL
            // ES 2.0 or higher.
            return configurationInfo.reqGlEsVersion >= 0x20000;
        }
        return false;
    }

    /**
     * ValueAnimator的全局动画时间因子可用以放慢或者加快动画速度
     * 该方法返回当前的因子值
     *
     * @return 动画缩放因子，获取失败时返回-1
     */
    public static float getValueAnimatorGlobalDurationScale() {
        try {
            // The scale lives in a private static field, so it is read by reflection with a null
            // receiver; any failure, such as the field being absent or inaccessible, yields -1.
            final Field valueAnimator_sDurationScale = ValueAnimator.class.getDeclaredField("sDurationScale");
            valueAnimator_sDurationScale.setAccessible(true);
            return (float) valueAnimator_sDurationScale.get(null);
        } catch (Exception e) {
            //ignored
        }
        return -1f;
    }

    /**
     * 通过反射设置ValueAnimator的全局动画时间因子
     *
     * @param scale 因子
     * @return 是否设置成功
     */
    public static boolean setValueAnimatorGlobalDurationScale(float scale) {
        // Any exception from the reflective steps below makes the method return false rather than
        // throw.
        try {
            final Field valueAnimator_sDurationScale = ValueAnimator.class.getDeclaredField("sDurationScale");
            valueAnimator_sDurationScale.setAccessible(true);
            int modifiersInt = valueAnimator_sDurationScale.getModifiers() & ~Modifier.FINAL;
            valueAnimator_sDurationScale.setInt(valueAnimator_sDurationScale, modifiersInt);
            valueAnimator_sDurationScale.set(null, scale);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 检查设备是否可以打电话
     *
     * @param context 上下文
     * @return true 可以, false 无法
     */
    public static boolean isMobilePhone(Context context) {
        TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // A missing telephony service counts as able to call; otherwise any phone type other than
        // NONE does.
        return telephony == null //未获取到系统服务
                || (telephony.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE); //得到的状态不是手机状态
    }

    /**
     * 得到屏幕宽度
     *
     * @return 像素
     */
    public static int getScreenWidth() {
        // System resources need no Context, so any caller can use this and the height getter.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    /**
     * 得到屏幕高度
     *
     * @return 像素
     */
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

}
