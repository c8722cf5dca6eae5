/*
 * Draws a round badge behind a centered white label. The constructor loads colors and border width
 * into two paints. onDraw fills a circle, strokes a ring at the same radius, then lets the text
 * view draw the label on top.
 */
package com.veldato.ralnono.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import com.veldato.ralnono.R

class BadgeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    private var badgeColor: Int = Color.RED
    private var borderColor: Int = Color.WHITE
    private var borderWidth: Float = 2f

    private val badgePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val borderPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    init {
        gravity = Gravity.CENTER
        setTextColor(Color.WHITE)

        // 读取自定义属性（0: 背景色, 1: 边框色, 2: 边框宽度）
        attrs?.let {
            // Attributes left out of the XML keep the defaults already held in the fields.
            val a = context.obtainStyledAttributes(it, R.styleable.BadgeView)
            badgeColor = a.getColor(0, badgeColor)
            borderColor = a.getColor(1, borderColor)
            borderWidth = a.getDimension(2, borderWidth)
            a.recycle()
        }

        // 设置背景画笔
        badgePaint.color = badgeColor

        // 设置边框画笔
        borderPaint.color = borderColor
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = borderWidth
    }

    override fun onDraw(canvas: Canvas) {
        // 计算圆形的半径和圆心
        val width = width
        val height = height
        // The circle fits the shorter side, so a 40x30 view gets radius 15 centered at (20, 15).
        val radius = minOf(width, height) / 2f

        val centerX = width / 2f
        // Both circles use the radius minus half the border width so the stroke stays inside the
        // view: with width 2 they are drawn at radius 14, and the ring covers 13 to 15.
        val centerY = height / 2f

        // 绘制填充圆形
        canvas.drawCircle(centerX, centerY, radius - borderWidth / 2, badgePaint)

        // 绘制边框
        canvas.drawCircle(centerX, centerY, radius - borderWidth / 2, borderPaint)

        // 绘制文本
        super.onDraw(canvas)
    }

    fun setBadgeColor(color: Int) {
        badgeColor = color
        badgePaint.color = color
        invalidate()
    }

    fun setBorderColor(color: Int) {
        borderColor = color
        borderPaint.color = color
        invalidate()
    }

    fun setBorderWidth(width: Float) {
        // The new width changes both the ring's stroke and the radius shrink in onDraw.
        borderWidth = width
        borderPaint.strokeWidth = width
        requestLayout()
        invalidate()
    }
}
