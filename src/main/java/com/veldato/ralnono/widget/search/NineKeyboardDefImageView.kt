/*
 * An image view made focusable and clickable, so it can be reached by key navigation or touch,
 * that gets a generated id when none was set in XML.
 */
package com.veldato.ralnono.widget.search

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView


class NineKeyboardDefImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var TAG = "NineKeyboardDefImageView"

    init {

        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true
        if (id == View.NO_ID) {
            id = viewid.generateViewId()
        }
    }
}
