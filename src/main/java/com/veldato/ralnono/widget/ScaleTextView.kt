/*
 * Text view that is focusable and clickable and acts as its own focus listener. On every focus
 * gain or loss it calls the scale helper with 1.1 and 200 ms; the hasFocus flag is not passed on.
 */
package com.veldato.ralnono.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView

import com.veldato.ui.util.animScaleByViewHasFocus

class ScaleTextView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr), View.OnFocusChangeListener {


    override fun onFocusChange(view: View, hasFocus: Boolean) {
        view.animScaleByViewHasFocus(1.1f, 200L)
    }

    init {
        isFocusable = true
        isClickable = true
        isFocusableInTouchMode = true
        onFocusChangeListener = this  //初始化焦点监听
    }
}
