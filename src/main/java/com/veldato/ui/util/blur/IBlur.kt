package com.veldato.ui.util.blur

import android.graphics.Bitmap

/**
 * 高斯算法接口
 */
interface IBlur {
    /**
     * 模糊图像
     * @param src 源图像
     * @param radius 模糊半径
     * @return 模糊后的图像
     */
    @Throws(BlurException::class)
    fun blur(src: Bitmap, radius: Float): Bitmap
}
