/*
 * A Glide transformation that scales the source to the output width and draws it from the top edge
 * into a pooled RGB_565 bitmap. Rows that fall below outHeight are cut off. All instances share
 * one cache key and compare equal.
 */
package qa

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.RectF

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

class WidthCropTopTransform : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val bitmapWidth=toTransform.width
        val bitmapHeight=toTransform.height
        // RGB_565 has no alpha channel, so source transparency is not kept.
        val result = pool.get(outWidth, outHeight, Bitmap.Config.RGB_565)
        // Example: a 200×400 source with a 100×100 output gives scale 0.5 and a 100×200 target.
        // Only the top 100 scaled rows are kept, and left works out to 0.
        val scale =outWidth/bitmapWidth.toFloat()
        val scaledWidth = bitmapWidth * scale
        val scaledHeight=bitmapHeight*scale
        val left = (outWidth - scaledWidth) / 2
        val rightY = scaledHeight+0
        val targetRect = RectF(left, 0f, left + scaledWidth, rightY)
        result.density = toTransform.density
        val canvas = Canvas(result)
        // Scaled to the output width, centred horizontally and anchored to the top
        canvas.drawBitmap(toTransform, null, targetRect, null);
        return result;
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update((ID).toByteArray(Key.CHARSET))
    }

    override fun equals(other: Any?): Boolean {
        return other is WidthCropTopTransform
    }

    override fun hashCode(): Int {
        return 865267667
    }

    override fun toString(): String {
        return "WidthBaseCropTopTransformation"
    }
    companion object {
        private const val ID = "com.veldato.ralnono.business.player.utils.WidthBaseCropTopTransformation.1"
    }

}
