/*
 * A text element drawn by hand onto its parent's canvas rather than through the platform text
 * views. doMeasure sizes it from the measured text width or layoutWidth, plus padding, and
 * doLayout stores the bounds. doDraw paints an optional background drawable and Shape fill, then
 * draws either a single scrolling marquee line or character-wrapped lines with the last one
 * ellipsized. Redraws are requested through mParent.handleInvalidate, and focus and drawable-state
 * changes update the background state and text color. The marquee is driven by a main-looper
 * Handler that reposts message 0 every 16 ms.
 */
package com.veldato.ui.widget.oneview

import android.content.res.ColorStateList
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.graphics.drawable.StateListDrawable
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Layout
import android.text.TextPaint
import android.text.TextUtils
import android.view.View

import com.veldato.ui.widget.Shape

import kotlin.jvm.JvmField
import kotlin.math.ceil

class Text : MddDrawableView {

    /**
     * Every constraint id in this class starts at -1, and the class only stores these values
     * without reading them.
     */
    override var topToTopOf: Int = -1

    override var topToBottomOf: Int = -1

    override var bottomToTopOf: Int = -1

    override var bottomToBottomOf: Int = -1

    override var centerHorizontalOf: Int = -1

    override var centerVerticalOf: Int = -1

    /**
     * Receives redraw requests and supplies the root drawable state; while it is null, invalidate
     * does nothing and setTextColor skips recoloring.
     */
    var mParent: MddDrawableView.IParent? = null

    /**
     * Holds the drawable painted on the last doDraw: the mutated current child of a
     * StateListDrawable, otherwise background itself.
     */
    var mCurrentBackground: Drawable? = null

    override var topPercent: Float = -1F

    override var leftPercent: Float = -1F

    override var startToStartOf: Int = -1
    override var startToEndOf: Int = -1
    override var endToEndOf: Int = -1
    override var endToStartOf: Int = -1

    override var layoutMeasuredWidth: Int = 0
    override var layoutMeasuredHeight: Int = 0

    override var layoutTop: Int = 0
    override var layoutLeft: Int = 0
    override var layoutRight: Int = 0
    override var layoutBottom: Int = 0
    override var layoutWidth: Int = 0
    override var layoutHeight: Int = 0

    override var layoutTopMargin: Int = 0
    override var layoutLeftMargin: Int = 0
    override var layoutRightMargin: Int = 0
    override var layoutBottomMargin: Int = 0

    override var layoutPaddingStart: Int = 0
    override var layoutPaddingEnd: Int = 0
    override var layoutPaddingBottom: Int = 0
    override var layoutPaddingTop: Int = 0

    override var layoutIdString: String = ""

    override var layoutId: Int = 0

    /**
     * Caps the content width only when layoutWidth is 0 and this is above 0.
     */
    @JvmField
    var maxWidth: Int = 0

    @JvmField
    var background: Drawable? = null

    @JvmField
    var text: CharSequence = ""

    @JvmField
    var textSize: Float = 0F

    /**
     * A value of 1 selects single-line drawing, which the marquee needs. Other positive values cap
     * the number of wrapped lines, and otherwise the cap is the available height divided by the
     * line height.
     */
    @JvmField
    var maxLines: Int = -1

    /**
     * Builds a fill paint from the shape's color string; Color.parseColor throws
     * IllegalArgumentException for a string it cannot parse.
     */
    var drawableShape: Shape? = null
        set(value) {
            field = value
            if (value == null) {
                shapePaint = null
                return
            }
            shapePaint = Paint().apply {
                isAntiAlias = true
                style = Paint.Style.FILL
                color = Color.parseColor(value?.color)
            }
        }

    var shapePaint: Paint? = null

    private var textColor: ColorStateList? = null

    /**
     * This runs before init, while textSize is 0 and textColor is null, so the paint starts black
     * at size 0 until init sets it to 32.
     */
    private var textPaint: TextPaint = TextPaint().apply {
        isAntiAlias = true
        textSize = this@Text.textSize
        color = textColor?.defaultColor ?: Color.parseColor("#000000")
    }

    private var currentState: IntArray? = null

    /**
     * The marquee offset is how many pixels the text is shifted left, speed is pixels per tick, a
     * repeat of -1 means unlimited, and iteration counts wraparounds.
     */
    private var marqueeEnabled = false
    private var marqueeOffset = 0f
    private var marqueeSpeed = 5
    private var marqueeRepeat = -1
    private var marqueeIteration = 0

    /**
     * Draws in the already translated canvas, so the rect starts at 0,0; a non-zero radius takes
     * precedence over per-corner radii.
     */
    private fun drawBackground(canvas: Canvas?) {
        val shape = drawableShape ?: return
        if (shape.radius != 0F) {
            val rect = RectF(
                0F, 0F,
                layoutMeasuredWidth.toFloat(), layoutMeasuredHeight.toFloat()
            )
            canvas?.drawRoundRect(rect, shape.radius, shape.radius, shapePaint!!)
        } else if (shape.corners != null) {
            shape.path!!.addRoundRect(
                RectF(
                    0F,
                    0F,
                    layoutMeasuredWidth.toFloat(),
                    layoutMeasuredHeight.toFloat()
                ),
                shape.corners!!.radii,
                Path.Direction.CCW
            )
            canvas?.drawPath(shape.path!!, shapePaint!!)
        }
    }

    init {
        textPaint.color = Color.BLACK
        textPaint.textSize = 32f
    }

    private fun invalidate() {
        mParent?.handleInvalidate(true)
    }

    /**
     * A null state is ignored, and only the background receives the state; the text color is left
     * unchanged.
     */
    private fun updateDrawableState(drawableState: IntArray?) {
        if (drawableState != null) {
            background?.setState(drawableState)
            invalidate()
        }
    }

    /**
     * Falls back first to the list's default color, then to black when no color list is set.
     */
    private fun updateTextColor(drawableState: IntArray?) {
        textPaint.color = textColor?.getColorForState(
            drawableState,
            textColor?.defaultColor ?: Color.BLACK
        ) ?: Color.BLACK
    }

    override fun doDraw(canvas: Canvas) {

        if (canvas != null) background?.let {

            if (it.isStateful) {
                // This requires a parent whose root has a drawable state whenever the background
                // is stateful, otherwise `!!` throws.
                background?.setState(this.mParent?.getRootParent()?.drawableState!!)
            }

            mCurrentBackground = if (it is StateListDrawable) {
                it.current.mutate()
            } else {
                it
            }

            // Bounds are in parent coordinates because the canvas has not been translated yet.
            mCurrentBackground?.setBounds(
                layoutLeft,
                layoutTop,
                layoutLeft + layoutWidth,
                layoutTop + layoutHeight
            )
            mCurrentBackground?.draw(canvas)

        }

        // After these translations, the Shape fill and text draw in local coordinates, with the
        // text origin inside the padding.
        canvas?.save()
        canvas?.translate(layoutLeft.toFloat(), layoutTop.toFloat())
        drawBackground(canvas)
        canvas?.translate(layoutPaddingStart.toFloat(), layoutPaddingTop.toFloat())
        if (textSize > 0F) textPaint.textSize = textSize
        // A text size of 32.5 gives a lineHeight of 32, which is used both as the first baseline
        // and as the line step.
        val textSize = textPaint.textSize
        val lineHeight = textSize.toInt()
        // The measured width, which is the text's own width when layoutWidth is 0.
        val availableWidth = layoutMeasuredWidth - layoutPaddingStart - layoutPaddingEnd
        // Example: a layoutHeight of 100 with 10 px padding at top and bottom and a text size of
        // 32 gives 80 / 32 = 2 lines. A content height of 0 with maxLines not positive yields a
        // cap of 0, and nothing is drawn.
        val availableHeight = layoutHeight - layoutPaddingTop - layoutPaddingBottom
        val maxLines = if (maxLines == 1) {
            1
        } else {
            availableHeight / lineHeight
        }

        // Clips to the content box and draws the text starting at -marqueeOffset, so increasing
        // the offset scrolls it left.
        if (maxLines == 1 && marqueeEnabled) {
            canvas?.save()
            canvas?.clipRect(
                0,
                0,
                availableWidth,
                availableHeight
            )
            canvas?.drawText(
                text.toString(),
                (-marqueeOffset),
                lineHeight.toFloat(),
                textPaint
            )
            val textWidth = textPaint.measureText(text.toString())
            // Once the tail has scrolled into view, draw a second copy following it
            if (marqueeOffset > textWidth - availableWidth) {
                // Example: with a text width of 300, an available width of 200 and an offset of
                // 150, the first copy ends at x=150 and the second starts at 350. The gap between
                // copies therefore always equals availableWidth.
                val overScroll = marqueeOffset - textWidth
                canvas?.drawText(
                    text.toString(),
                    (availableWidth - overScroll),
                    lineHeight.toFloat(),
                    textPaint
                )
            }

            canvas?.restore()
        } else {
            // Wraps character by character. When the summed widths exceed availableWidth, the
            // buffer becomes a line and the count restarts with the current character. Once the
            // line cap is reached, the rest of the text is appended to the last stored line and
            // the loop stops, so the ellipsize step trims it.
            val lines = mutableListOf<String>()
            val lineBuffer = StringBuilder()

            var startX = 0f
            val maxLinesValue = if (this.maxLines > 0) this.maxLines else maxLines
            for (index in text.indices) {
                val char = text[index]
                val charWidth = textPaint.measureText(char.toString())

                startX += charWidth

                val shouldStartNewLine = startX > availableWidth
                if (shouldStartNewLine) {
                    lines.add(lineBuffer.toString())
                    lineBuffer.clear()
                    startX = charWidth
                }

                // Example: with a cap of 1, "abcdef" at 10 px per character and a width of 35, the
                // line "abc" is pushed at "d", then "def" is merged into it, giving "abcdef",
                // which is ellipsized below.
                val shouldAppendCharacter = lines.size < maxLinesValue
                if (shouldAppendCharacter) {
                    lineBuffer.append(char)
                } else {
                    lineBuffer.append(text.subSequence(index, text.length).toString())
                    if (lines.isNotEmpty()) {
                        lines[lines.size - 1] = lines[lines.size - 1] + lineBuffer
                    }
                    lineBuffer.clear()
                    break
                }
            }

            if (lineBuffer.isNotEmpty() && lines.size < maxLinesValue) {
                lines.add(lineBuffer.toString())
            }

            // drawText takes a baseline y value, so the first line sits one lineHeight down.
            var currentY = lineHeight
            lines.forEachIndexed { index, line ->
                var displayText = line
                if (index == lines.size - 1 || (index == maxLinesValue - 1 && lineBuffer.isNotEmpty())) {
                    displayText = TextUtils.ellipsize(
                        displayText,
                        textPaint,
                        availableWidth.toFloat(),
                        TextUtils.TruncateAt.END
                    ).toString()
                }

                canvas?.drawText(
                    displayText,
                    0f,
                    currentY.toFloat(),
                    textPaint
                )
                currentY += lineHeight
            }
        }

        canvas?.restore()
    }

    override fun doLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        setRect(left, top, right, bottom)
    }

    /**
     * Padding is added after sizing, so a text width of 120.3 rounds up to 121, a maxWidth of 100
     * caps it to 100, and 8 px of padding on each side gives 116.
     */
    override fun doMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        if (textSize > 0F) textPaint.textSize = textSize

        // A layoutWidth of 0 means size to the text, capped by maxWidth when that is set above 0.
        val width: Int = (if (layoutWidth == 0) {
            val contentWidth = ceil(textPaint.measureText(text.toString())).toInt()
            if (maxWidth > 0) minOf(contentWidth, maxWidth) else contentWidth
        } else {
            layoutWidth
        })

        // resolveSize returns the spec size for EXACTLY, the smaller of the two values for
        // AT_MOST, and layoutHeight for UNSPECIFIED.
        val height = View.resolveSize(layoutHeight, heightMeasureSpec)

        setDimension(
            width + layoutPaddingEnd + layoutPaddingStart,
            height + layoutPaddingTop + layoutPaddingBottom
        )
    }

    /**
     * The text is recolored only for a stateful color list. A StateListDrawable background only
     * needs a redraw, because doDraw applies the root state and picks its current child.
     */
    override fun drawableStateChanged(drawableState: IntArray) {
        if (textColor != null && textColor!!.isStateful) {
            updateTextColor(drawableState)
            invalidate()
        }

        if (background is StateListDrawable) {
            invalidate()
        }
    }

    /**
     * maxLines is forced to 1 even when disabling. Removing message 0 before sending keeps a
     * single tick chain, and the offset and iteration count are not reset.
     */
    fun enableMarquee(enable: Boolean) {
        marqueeEnabled = enable
        maxLines = 1
        if (marqueeEnabled) {
            handler.removeMessages(0)
            handler.sendEmptyMessage(0)
        } else {
            handler.removeMessages(0)
        }
    }

    override fun onAttachedToWindow() {}

    override fun onDetachedFromWindow() {
        enableMarquee(false)
    }

    /**
     * A negative attribute in a state set means the state is absent, so losing focus sets the
     * background to "not focused".
     */
    override fun onFocusChanged(
        gainFocus: Boolean,
        direction: Int,
        previouslyFocusedRect: Rect?
    ) {
        if (gainFocus) {
            currentState = intArrayOf(android.R.attr.state_focused)
        } else {
            currentState = intArrayOf(-android.R.attr.state_focused)
        }

        updateDrawableState(currentState)
    }

    fun setBackground(background: Drawable?) {
        this.background = background
    }

    override fun setDimension(width: Int, height: Int) {
        super.setDimension(width, height)
    }

    override fun setRect(left: Int, top: Int, right: Int, bottom: Int) {
        super.setRect(left, top, right, bottom)
    }

    fun setMarqueeRepeat(repeat: Int) {
        marqueeRepeat = repeat
    }

    fun setMarqueeSpeed(speed: Int) {
        marqueeSpeed = speed
    }

    /**
     * With no parent or root state, textPaint keeps its old color until drawableStateChanged runs.
     */
    fun setTextColor(color: ColorStateList?) {
        textColor = color
        val state = this.mParent?.getRootParent()?.drawableState
        if (state != null) {
            updateTextColor(state)
            invalidate()
        }
    }

    var spaceAdd: Float = 0f
    var spaceMulti: Float = 1F
    var gravity: Layout.Alignment = Layout.Alignment.ALIGN_NORMAL
    /**
     * Each tick advances the offset, redraws and reposts itself after 16 ms. Once the offset
     * passes the text width plus end padding, the text restarts at -availableWidth and the
     * iteration count increases. With a repeat of 2, the marquee stops after the third wrap, and
     * the next message does nothing, which ends the chain.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            if (marqueeEnabled) {
                marqueeOffset += marqueeSpeed
                val textWidth = textPaint.measureText(text.toString())
                val availableWidth = layoutMeasuredWidth - layoutPaddingStart - layoutPaddingEnd
                if (marqueeOffset > textWidth + layoutPaddingEnd) {
                    marqueeOffset = -availableWidth.toFloat()
                    marqueeIteration++
                    if (marqueeRepeat != -1 && marqueeIteration > marqueeRepeat) {
                        marqueeEnabled = false
                    }
                }
                invalidate()
                sendEmptyMessageDelayed(0, 16)
            }
        }
    }
}
