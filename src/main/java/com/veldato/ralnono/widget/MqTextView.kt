/*
 * Single-line text view that scrolls its text as an endless marquee, but only when the text is
 * longer than 20 characters.
 */
package com.veldato.ralnono.widget

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView

class MqTextView : AppCompatTextView{
    constructor(context: Context) : super(context){
        init()
    }
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs){
        init()
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ){
        init()
    }

    private fun init(){
        ellipsize = TextUtils.TruncateAt.MARQUEE
        setHorizontallyScrolling(true)
        marqueeRepeatLimit = -1
        isSingleLine = true
        updateMarquee()
    }

    /**
     * A marquee runs only while the view is selected or focused, so selection acts as the switch:
     * 21 characters scroll, 20 do not.
     */
    private fun updateMarquee() {
        val length = text.length
        isSelected = length > 20
    }

    /**
     * This runs after every text change, and also from the superclass constructor before init has
     * run.
     */
    override fun setText(text: CharSequence?, type: TextView.BufferType?) {
        super.setText(text, type)
        updateMarquee()
    }
}
