package com.veldato.common.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import com.blankj.utilcode.util.LogUtils

object QrCodeUtil {
    fun createQRCodeBitmap(
        content: String?, width: Int = 800, height: Int = 800, margin: Int = 0
    ): Bitmap? {
        if (TextUtils.isEmpty(content)) return null
        if (width == 0 || height == 0) {
            return null
        }
        // Any exception from encoding or building the bitmap is logged and turned into null.
        try {
            val hintMap: MutableMap<d5.b_2, Any?> = mutableMapOf()
            hintMap[d5.b_2.CHARACTER_SET] = "utf-8"
            hintMap[d5.b_2.ERROR_CORRECTION] = h5.a_2.L
            hintMap[d5.b_2.MARGIN] = margin

            val mQRCodeWriter = g5.a_2()
            val mBitMatrix = mQRCodeWriter.a(content, d5.a_2.QR_CODE, width, height, hintMap)
            // Pixels are row-major (index i * width + j), while the matrix is read as column j,
            // row i.
            val pixels = IntArray(width * height)

            for (i in 0 until height) {
                for (j in 0 until width) {
                    pixels[i * width + j] = if (mBitMatrix.c(j, i)) {
                        Color.BLACK
                    } else {
                        Color.WHITE
                    }
                }
            }
            // RGB_565 is enough because only black and white are drawn, and no alpha is needed.
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        } catch (e: Exception) {
            LogUtils.e(e)
            return null
        }
    }
}
