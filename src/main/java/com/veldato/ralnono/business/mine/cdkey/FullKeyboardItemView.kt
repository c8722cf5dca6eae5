/*
 * Sets up a focusable, clickable TV layout cell that does not clip its children or padding. It
 * gives itself an id when it has none, then inflates the keyboard layout into itself.
 */
package com.veldato.ralnono.business.mine.cdkey

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.veldato.ralnono.R
import com.veldato.ui.tvlayout.TvConstraintLayout

class FullKeyboardItemView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttrs: Int = 0
) :
    TvConstraintLayout(context, attrs, defStyleAttrs) {

    init {
        clipChildren = false
        clipToPadding = false

        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true

        // An id set in XML is kept, and a new one is generated only when none was given.
        if (id == View.NO_ID) {
            id = viewid.generateViewId()
        }

        inflate(context, R.layout.ui_tv_keyboard, this)
    }

}
