/*
 * An AppCompatButton whose constructors default to the theme's buttonStyle attribute; updateState
 * takes one of four ButtonState values.
 */
package com.veldato.ui.widget

import android.content.Context
import android.util.AttributeSet

class TvButton @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = androidx.appcompat.R.attr.buttonStyle
) : androidx.appcompat.widget.AppCompatButton(context, attrs, defStyleAttr) {

    fun updateState(state: ButtonState) {
        when (state) {
            ButtonState.SELECTED -> {}
            ButtonState.FOCUSED -> {}
            ButtonState.UNFOCUSED -> {}
            ButtonState.DEFAULT -> {}
        }
    }
}
