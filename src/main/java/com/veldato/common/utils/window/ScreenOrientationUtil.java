package com.veldato.common.utils.window;

/**
 *    desc   : 屏幕方向工具类
 */
public final class ScreenOrientationUtil {

    /**
     * 空实现，不做任何处理
     */
    public static void setOrientationCallback(ScreenOrientationMonitor.OnScreenOrientationCallback callback, int rotationDegree){

    }
}
