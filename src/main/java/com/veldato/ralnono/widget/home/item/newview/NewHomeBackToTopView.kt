/*
 * Shows a back-to-top row from the layout_back_to_top layout, where the inner text view, not this
 * container, takes focus, swaps its text colour between two colour resources as focus changes, and
 * gets a middle button focus border.
 */
package com.veldato.ralnono.widget.home.item.newview

import android.content.Context
import android.util.AttributeSet
import android.widget.TextView
import com.veldato.ralnono.R
import com.veldato.ui.focus.FocusBorderType
import com.veldato.ui.focus.setFocusBorder
import com.veldato.ui.util.setTextColorById

class NewHomeBackToTopView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : NewBaseHomeContentItem<BackToTopItem>(context, attrs) {

    init {
        // The container stays unclickable and unfocusable so that focus lands on the inner text
        // view instead.
        isClickable = false
        isFocusable = false
        isFocusableInTouchMode = false
        clipChildren = false
        clipToPadding = false
        val tvBackToTop = findViewById<TextView>(R.id.tvBackToTop)
        tvBackToTop.setOnFocusChangeListener { v, hasFocus ->
            (v as TextView).setTextColorById(if (hasFocus) R.color.color_FFFFFF else R.color.color_D8D8D8)
        }
        tvBackToTop.setFocusBorder(FocusBorderType.ButtonMiddle)
    }

    override fun getChildViewLayoutId(): Int? {
        return R.layout.layout_back_to_top
    }

    /**
     * Hands back the text view as the view to focus, looking it up again on each call.
     */
    override fun getLastFocusedView(): TextView {
        return findViewById(R.id.tvBackToTop)
    }

}
