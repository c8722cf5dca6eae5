/*
 * A frame layout that draws a border over its children while it has focus. Attributes read at
 * construction set the border width, color and corner radius. onLayout sizes the border rectangle
 * to the view and sets up the stroke paint. onFocusChanged records focus and triggers a redraw.
 * dispatchDraw paints the border after the children, so it sits on top of them.
 */
package com.veldato.ui.tvlayout

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet

import com.veldato.ui.R

class TvFocusBorderFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    TvFrameLayout(context, attrs) {

    //聚焦时边框宽度
    private var borderWidth: Int = getDp(3)

    //边框颜色
    private var borderColor: Int = Color.WHITE

    //是否聚焦
    private var hasFocus = false

    //边框矩形
    private var borderRect = RectF()

    //边框画笔
    private var borderPaint: Paint = Paint()

    //边框圆角半径
    private var cornerRadius: Float = 0f

    /**
     * Missing attributes fall back to a 3 dp white border with square corners.
     */
    init {
        context.obtainStyledAttributes(attrs, R.styleable.TvFocusBorderFrameLayout).apply {
            borderWidth = getDimensionPixelOffset(
                R.styleable.TvFocusBorderFrameLayout_borderWidth,
                getDp(3)
            )
            borderColor = getColor(R.styleable.TvFocusBorderFrameLayout_borderColor, Color.WHITE)
            cornerRadius =
                getDimension(R.styleable.TvFocusBorderFrameLayout_cornerRadius, 0f)
            recycle()
        }
    }

    override fun dispatchDraw(canvas: Canvas?) {
        super.dispatchDraw(canvas)
        // With focus, a positive radius gives rounded corners and otherwise a plain rectangle is
        // drawn. Without focus, nothing is drawn.
        if (hasFocus && cornerRadius > 0) {
            canvas?.drawRoundRect(borderRect, cornerRadius, cornerRadius, borderPaint)
        } else {
            if (hasFocus) {
                canvas?.drawRect(borderRect, borderPaint)
            }
        }
    }

    override fun onFocusChanged(
        gainFocus: Boolean, direction: Int, previouslyFocusedRect: Rect?
    ) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect)
        hasFocus = gainFocus
        invalidate()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The rectangle is in local coordinates, so it starts at 0,0. For example, left 100 and
        // right 400 give a width of 300. The stroke is centred on these edges.
        borderRect.set(0f, 0f, (right - left).toFloat(), (bottom - top).toFloat())
        borderPaint.run {
            style = Paint.Style.STROKE
            color = borderColor
            strokeWidth = borderWidth.toFloat()
        }
    }
}
