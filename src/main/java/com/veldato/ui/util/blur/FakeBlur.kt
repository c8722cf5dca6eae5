/*
 * Blur implementation that never blurs: every call throws BlurException, so blurring stays
 * disabled.
 */
package com.veldato.ui.util.blur

import android.graphics.Bitmap

/**
 * 高斯算法接口实现空类，用于禁用模糊功能
 */
class FakeBlur : IBlur {
    @Throws(BlurException::class)
    override fun blur(src: Bitmap, radius: Float): Bitmap {
        throw BlurException("FakeBlur")
    }
}
