/*
 * Single-line text view that truncates with an ending ellipsis by default and can switch to an
 * endlessly repeating marquee on demand.
 */
package com.veldato.ui.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

/**
 * 为了让TextView获得跑马灯效果，
 * 必然要保证有几个属性的同时存在：singleLine setMarqueeRepeatLimit  ellipsize
 */
open class MarqueeTextView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {
    init {
        marqueeRepeatLimit = Int.MAX_VALUE
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.END
        setHorizontallyScrolling(true)
    }

    /**
     * A marquee only scrolls while the view is selected, so this sets the selection and swaps END
     * truncation for MARQUEE in one step.
     */
    fun setMarqueeStatus(status: Boolean) {
        isSelected = status
        ellipsize = if (status) {
            TextUtils.TruncateAt.MARQUEE
        } else {
            TextUtils.TruncateAt.END
        }
    }

}
