/*
 * Draws the centre-cropped bitmap into a fresh pool bitmap through a rounded path filled by a
 * bitmap shader, so pixels outside the corners stay transparent. updateDiskCacheKey, equals and
 * hashCode all derive from the same four radii. Glide therefore treats transformations with equal
 * radii as one and caches their output under one key.
 */
package com.veldato.ui.util

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import java.nio.ByteBuffer
import java.security.MessageDigest

/**
 * Glide transformation: centre-crops the image to the target size and rounds each corner with its own
 * radius in px (top left, top right, bottom right, bottom left); 0 leaves a corner square.
 */
class CustomRoundedCorners(
    private val topLeft: Float,
    private val topRight: Float,
    private val bottomRight: Float,
    private val bottomLeft: Float
) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        // Cropping comes first so the rounded path covers exactly the output size; the radii are
        // pixels of this cropped bitmap.
        val source = TransformationUtils.centerCrop(pool, toTransform, outWidth, outHeight)
        // An ARGB_8888 bitmap with alpha, so the corners that are cut away stay transparent
        // instead of black.
        val result = pool.get(source.width, source.height, Bitmap.Config.ARGB_8888)
        result.setHasAlpha(true)
        val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            shader = BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
        }
        // Path radii come as x,y pairs going clockwise from the top left, and each corner uses one
        // radius on both axes: topLeft 12 gives a 12 by 12 quarter circle at that corner.
        val radii = floatArrayOf(
            topLeft, topLeft, topRight, topRight, bottomRight, bottomRight, bottomLeft, bottomLeft
        )
        val path = Path().apply {
            addRoundRect(RectF(0f, 0f, source.width.toFloat(), source.height.toFloat()), radii, Path.Direction.CW)
        }
        Canvas(result).apply {
            drawPath(path, paint)
            // Detaches the canvas from the result before the bitmap is returned to Glide.
            setBitmap(null)
        }
        return result
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        // The class name plus 16 bytes (four floats of 4 bytes each, in the order topLeft,
        // topRight, bottomRight, bottomLeft) form the disk cache key, so different radii feed
        // different input to it.
        messageDigest.update(ID.toByteArray(CHARSET))
        messageDigest.update(
            ByteBuffer.allocate(16).putFloat(topLeft).putFloat(topRight).putFloat(bottomRight)
                .putFloat(bottomLeft).array()
        )
    }

    override fun equals(other: Any?): Boolean = other is CustomRoundedCorners &&
            other.topLeft == topLeft && other.topRight == topRight &&
            other.bottomRight == bottomRight && other.bottomLeft == bottomLeft

    override fun hashCode(): Int =
        ID.hashCode() + 31 * (topLeft.hashCode() + 31 * (topRight.hashCode() + 31 * (bottomRight.hashCode() + 31 * bottomLeft.hashCode())))

    private companion object {
        const val ID = "com.veldato.ui.util.CustomRoundedCorners"
    }
}
