/*
 * A text view made focusable and clickable at construction, so it can take focus by key navigation
 * or touch, and given a generated id when none was set.
 */
package com.veldato.ralnono.widget.search

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatTextView


class KeyboardSwitchTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true
        if (id == View.NO_ID) {
            id = viewid.generateViewId()
        }

    }
}
