/*
 * Paints a progress bar as a rounded background with a rounded, gradient-filled bar over it, sized
 * from the current progress. Colors and corner radius are read once from XML. A flag set through
 * setFocused picks which of two background colors onDraw uses. Each onDraw rebuilds the gradient
 * from the measured size before the base ProgressBar draws its own content on top.
 */
package com.veldato.ralnono.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Shader
import android.util.AttributeSet
import android.widget.ProgressBar
import com.veldato.ralnono.R

class GradientProgressBar @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ProgressBar(context, attrs, defStyleAttr) {

    private val paint = Paint()
    private val bgPaint = Paint()
    private val startColor: Int
    private val endColor: Int
    private val cornerRadius: Float
    private var selectedBackgroundColor: Int = 0
    private var defaultBackgroundColor: Int = 0

    // 是否已获取焦点的属性
    private var isFocused = false

    init {
        paint.isAntiAlias = true
        bgPaint.isAntiAlias = true

        // 获取自定义属性
        val typedArray = context.theme.obtainStyledAttributes(
            attrs, R.styleable.GradientProgressBar, 0, 0
        )
        try {
            // Attributes left out of the XML fall back to the literals given here.
            startColor = typedArray.getColor(5, Color.RED)
            endColor = typedArray.getColor(3, Color.GREEN)
            cornerRadius = typedArray.getDimension(1, 0f)
            selectedBackgroundColor = typedArray.getColor(
                4,
                Color.parseColor("#33202328")
            )
            defaultBackgroundColor = typedArray.getColor(
                2,
                Color.parseColor("#33FFFFFF")  // 初始背景颜色
            )
        } finally {
            // Recycling in finally releases the typed array even if a read throws.
            typedArray.recycle()
        }
    }


    override fun onDraw(canvas: Canvas) {
        val width = measuredWidth
        val height = measuredHeight

        // 根据是否已获取焦点设置背景颜色
        bgPaint.color = if (isFocused) selectedBackgroundColor else defaultBackgroundColor

        // 绘制背景圆角矩形
        val bgRect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        canvas.drawRoundRect(bgRect, cornerRadius, cornerRadius, bgPaint)

        // 创建渐变色
        val gradient = LinearGradient(
            0f, 0f, width.toFloat(), height.toFloat(),
            startColor, endColor, Shader.TileMode.CLAMP
        )

        // The gradient runs corner to corner across the whole view and is rebuilt on every draw.
        // The shorter progress bar shows only the part of it that it covers.
        paint.shader = gradient // 设置渐变色

        // 计算进度宽度
        val progressWidth = (progress / max.toFloat() * width).toInt()

        // 绘制进度矩形（圆角）
        val rect = RectF(0f, 0f, progressWidth.toFloat(), height.toFloat())
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)

        super.onDraw(canvas)
    }

    // 设置焦点状态
    fun setFocused(focused: Boolean) {
        // Only this flag and the redraw change; the view's input focus is left alone.
        isFocused = focused
        invalidate() // 刷新视图以应用新的背景颜色
    }
}
