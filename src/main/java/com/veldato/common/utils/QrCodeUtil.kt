/*
 * Encodes text as a QR code with ZXing and turns the bit matrix into a black-and-white RGB_565
 * bitmap. It returns null for empty text, a zero width or height, or any encoding failure.
 */
package com.veldato.common.utils

import android.graphics.Bitmap
import android.graphics.Color
import android.text.TextUtils
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import com.blankj.utilcode.util.LogUtils

object QrCodeUtil {
    fun createQRCodeBitmap(
        content: String?, width: Int = 800, height: Int = 800, margin: Int = 0
    ): Bitmap? {
        if (TextUtils.isEmpty(content)) return null
        if (width == 0 || height == 0) {
            return null
        }
        try {
            val hintMap: MutableMap<EncodeHintType, Any?> = mutableMapOf()
            hintMap[EncodeHintType.CHARACTER_SET] = "utf-8"
            hintMap[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.L
            // Uses UTF-8, the lowest error correction level and the caller's margin, which
            // defaults to 0.
            hintMap[EncodeHintType.MARGIN] = margin

            val mQRCodeWriter = QRCodeWriter()
            val mBitMatrix = mQRCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hintMap)
            val pixels = IntArray(width * height)

            for (i in 0 until height) {
                for (j in 0 until width) {
                    // The matrix is read as get(x, y), so j is the column and i the row; pixel
                    // x=3, y=2 in an 800-wide image lands at index 2*800+3 = 1603.
                    pixels[i * width + j] = if (mBitMatrix.get(j, i)) {
                        Color.BLACK
                    } else {
                        Color.WHITE
                    }
                }
            }
            val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565)
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
            return bitmap
        } catch (e: Exception) {
            LogUtils.e(e)
            return null
        }
    }
}
