/*
 * Draws a rounded panel: a translucent fill over the whole bounds, then a 3dp vertical-gradient
 * stroke inset 6dp from each edge. Both rectangles are computed only in onBoundsChange, so until
 * bounds are set draw paints two empty rects.
 */
package com.veldato.ralnono.widget.drawable

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable
import app.device.dpToPx
import com.blankj.utilcode.util.ColorUtils
import com.veldato.ralnono.R

class LoginGradientStrokeDrawable(): Drawable() {

    private val mBgPaint: Paint
    private val mBorderPaint: Paint

    private val bgRadius: Float
    private val borderRadius: Float
    private var mBgRectF: RectF
    private var mBorderRectF:RectF

    init {
        mBorderPaint = Paint().apply {
            style = Paint.Style.STROKE
            strokeWidth = dpToPx(3).toFloat()
            // The gradient runs from y=0 to 720dp and then repeats, so on a taller drawable the
            // color ramp restarts every 720dp.
            shader = LinearGradient(0f, 0f, 0f, dpToPx(720).toFloat() , ColorUtils.getColor(R.color.FFCA85),
                ColorUtils.getColor(R.color.FF632B),Shader.TileMode.REPEAT)
            isAntiAlias = true;
        }

        mBgPaint = Paint().apply {
            style = Paint.Style.FILL
            color = ColorUtils.getColor(com.veldato.ui.R.color._10_1AFFFFFF)
            isAntiAlias = true;
        }

        // Fill corners use 10dp and the inset border uses 8dp.
        bgRadius = dpToPx(10).toFloat()
        borderRadius = dpToPx(8).toFloat()
        mBgRectF = RectF()
        mBorderRectF = RectF()
    }

    override fun draw(canvas: Canvas) {

        // The fill is drawn first so the border stroke lands on top of it.
        canvas.drawRoundRect(mBgRectF, bgRadius, bgRadius, mBgPaint)
        canvas.drawRoundRect(mBorderRectF, borderRadius, borderRadius, mBorderPaint)
    }

    override fun setAlpha(alpha: Int) {

    }

    override fun setColorFilter(colorFilter: ColorFilter?) {

    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    public override fun onBoundsChange(bounds: Rect) {
        super.onBoundsChange(bounds)
        // A stroke is centred on its rect, so a 3dp stroke on a rect inset 6dp covers 4.5dp to
        // 7.5dp from each edge. For example, 200dp-wide bounds give a border rect from 6dp to
        // 194dp, and the fill still spans 0 to 200dp.
        val left = dpToPx(6).toFloat()
        val top = dpToPx(6).toFloat()
        val right = (bounds.width() - dpToPx(6)).toFloat()
        val bottom = (bounds.height() - dpToPx(6)).toFloat()
        mBorderRectF.set(left,top,right,bottom)
        mBgRectF.set(0f,0f,bounds.width().toFloat(),bounds.height().toFloat())
    }
}
