/*
 * A single-line text view that ends with an ellipsis and can switch to a scrolling marquee.
 * setMarqueeStatus sets selection, focusability and ellipsize together, because a TextView marquee
 * only runs while it is selected or focused.
 */
package com.veldato.ralnono.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet

import androidx.appcompat.widget.AppCompatTextView

/**
 * 跑马灯效果文本
 *
 */
class MarqueeTextView:AppCompatTextView {
    constructor(context: Context):this(context,null)
    constructor(context: Context, attr: AttributeSet?):this(context,attr,0)
    constructor(context: Context, attr: AttributeSet?, defStyleAttr:Int):super(context, attr, defStyleAttr) {
        // Int.MAX_VALUE is the largest repeat count, so a started marquee keeps repeating.
        marqueeRepeatLimit = Int.MAX_VALUE
        isSingleLine = true
        ellipsize = TextUtils.TruncateAt.END
        setHorizontallyScrolling(true)
    }

    /**
     * 设置 选中状态 和 跑马灯的状态
     */
    fun setMarqueeStatus(isStart:Boolean){
        isSelected = isStart
        isFocusableInTouchMode = isStart
        isFocusable = isStart
        ellipsize = if(isStart) TextUtils.TruncateAt.MARQUEE else TextUtils.TruncateAt.END
    }
}
