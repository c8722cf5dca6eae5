/*
 * Holds a process-wide static flag, initially true; closeSelectedWhenGainFocus only ever sets it
 * to false.
 */
package com.veldato.ui.tvlayout;

/**
 * 用于系统配置的管理。
 */
public final class TvLayoutConfig {

    /**
     * 关闭获取焦点时选中的功能。
     */
    public static void closeSelectedWhenGainFocus() {
        sSelectedWhenGainFocus = false;
    }

    public static boolean sSelectedWhenGainFocus = true;
}
