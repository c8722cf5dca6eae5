package com.veldato.ui.bubble

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.widget.FrameLayout
import com.veldato.ui.tvlayout.getDp

/**
 * A tip bubble: a rounded box with a pointer (the "look") under its bottom edge, pointing down at the
 * view the tip belongs to. Children sit inside the box; the bottom padding leaves room for the pointer.
 */
open class BubbleLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = Color.WHITE
    }
    private val path = Path()
    private val box = RectF()

    var bubbleColor: Int
        get() = paint.color
        set(value) {
            paint.color = value
            invalidate()
        }

    var bubbleRadius: Int = getDp(8)
    var lookWidth: Int = getDp(16)
    var lookLength: Int = getDp(8)

    /** Where the pointer's middle sits, in px from the left edge; -1 puts it in the middle. */
    private var lookPosition = -1

    init {
        setWillNotDraw(false)
        setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom + lookLength)
    }

    fun setLookPosition(position: Int) {
        lookPosition = position
        invalidate()
    }

    fun getLookPosition(): Int = lookPosition

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val bottom = height - lookLength.toFloat()
        box.set(0f, 0f, w, bottom)
        // The pointer stays over the box, clear of the rounded corners.
        val half = lookWidth / 2f
        val min = bubbleRadius + half
        val max = w - bubbleRadius - half
        val center = (if (lookPosition < 0) w / 2 else lookPosition.toFloat()).coerceIn(min, maxOf(min, max))
        path.reset()
        path.addRoundRect(box, bubbleRadius.toFloat(), bubbleRadius.toFloat(), Path.Direction.CW)
        path.moveTo(center - half, bottom)
        path.lineTo(center, bottom + lookLength)
        path.lineTo(center + half, bottom)
        path.close()
        canvas.drawPath(path, paint)
        super.onDraw(canvas)
    }
}
