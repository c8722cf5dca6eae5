/*
 * Sets the new text and, when asked, moves the whole view's translationY from one view height
 * below or above back to 0, so the text seems to roll in. Direction and duration are plain fields
 * read at each setText call.
 */
package com.veldato.ui.widget.ticker

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.FontRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.res.ResourcesCompat

/**
 * A price/number text that rolls a new value in: with animate, the new text slides in from below
 * (ScrollingDirection.UP) or from above (DOWN); ANY, or no animate, just sets it.
 */
open class TickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    enum class ScrollingDirection { ANY, UP, DOWN }

    private var preferredScrollingDirection = ScrollingDirection.ANY

    var animationDuration = 350L

    fun setPreferredScrollingDirection(direction: ScrollingDirection) {
        preferredScrollingDirection = direction
    }

    fun getPreferredScrollingDirection(): ScrollingDirection = preferredScrollingDirection

    fun setText(text: String?, animate: Boolean) {
        // Compared before the text is replaced, so setting the same value again never animates.
        val changed = text != this.text?.toString()
        setText(text)
        val from = when (preferredScrollingDirection) {
            // The offset is the current height: at 60px high, UP starts at translationY 60 and
            // slides to 0. Before layout the height is 0, so the text is set without animation.
            ScrollingDirection.UP -> height.toFloat()
            ScrollingDirection.DOWN -> -height.toFloat()
            ScrollingDirection.ANY -> 0f
        }
        // Stops a running roll first, so a quick second value starts from its own offset and not
        // from one left by the earlier animation.
        animate().cancel()
        if (animate && changed && from != 0f) {
            translationY = from
            animate().translationY(0f).setDuration(animationDuration).start()
        } else {
            translationY = 0f
        }
    }

    fun setCustomFont(@FontRes fontRes: Int) {
        typeface = ResourcesCompat.getFont(context, fontRes)
    }
}
