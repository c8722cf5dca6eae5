package com.veldato.players.palyer.controller.util

import com.blankj.utilcode.util.ScreenUtils as DeviceScreen

/**
 * Screen checks of the player views.
 */
object ScreenUtils {
    /**
     * A view counts as full screen when it covers the screen within a tenth in each direction
     * (overscan and system bars take a few pixels on some TVs).
     */
    @JvmStatic
    fun isCompatibleFullScreen(width: Int, height: Int): Boolean =
        width >= DeviceScreen.getScreenWidth() * 0.9f && height >= DeviceScreen.getScreenHeight() * 0.9f
}
