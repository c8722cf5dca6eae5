/*
 * Draws one black dashed line through the middle of the view, either horizontal or vertical. Each
 * property setter stores its value and requests a redraw. onDraw rebuilds the dash pattern from
 * the current values, so properties can change in any order at run time.
 */
package com.veldato.ralnono.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import com.veldato.ralnono.R

class DashedLineView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val path = Path()

    // 虚线的宽度（短线）
    var dashWidth = 4f
        set(value) {
            field = value
            invalidate()
        }

    // 虚线的间隔（空白）
    var dashGap = 4f
        set(value) {
            field = value
            invalidate()
        }

    // 虚线的厚度
    var dashThickness = 1f
        set(value) {
            field = value
            // Only this setter copies the thickness into the paint. The initializer above writes
            // the field without calling it, so the paint gets a thickness only once something
            // assigns this property.
            paint.strokeWidth = value
            invalidate()
        }

    // 虚线是垂直还是水平
    var isVertical = false
        set(value) {
            field = value
            invalidate()
        }

    init {
        paint.style = Paint.Style.STROKE
        paint.color = Color.BLACK  // 默认颜色

        // 读取XML中的自定义属性（0: 间隔, 1: 厚度, 2: 宽度, 3: 是否垂直）
        attrs?.let {
            // These assignments run the custom setters, so a thickness given in XML reaches the
            // paint here.
            val typedArray = context.obtainStyledAttributes(it, R.styleable.DashedLineView)
            dashWidth = typedArray.getDimension(2, dashWidth)
            dashGap = typedArray.getDimension(0, dashGap)
            dashThickness = typedArray.getDimension(1, dashThickness)
            isVertical = typedArray.getBoolean(3, isVertical)
            typedArray.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // 设置虚线效果
        val effect = DashPathEffect(floatArrayOf(dashWidth, dashGap), 0f)
        // A fresh effect on every draw picks up the current dashWidth and dashGap. With 4 and 4,
        // the pattern repeats every 8 pixels and starts with a dash at the line's start.
        paint.pathEffect = effect

        // 根据方向绘制
        if (isVertical) {
            // 绘制垂直虚线
            path.reset()
            path.moveTo(width / 2f, 0f)  // 从视图顶部水平中点开始
            path.lineTo(width / 2f, height.toFloat())  // 垂直结束
            canvas.drawPath(path, paint)
        } else {
            // 绘制水平虚线
            path.reset()
            path.moveTo(0f, height / 2f)  // 从视图左侧垂直中点开始
            path.lineTo(width.toFloat(), height / 2f)  // 水平结束
            canvas.drawPath(path, paint)
        }
    }
}
