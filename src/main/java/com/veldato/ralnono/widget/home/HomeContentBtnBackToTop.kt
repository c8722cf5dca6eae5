/*
 * A text view used as a button: on construction it takes an id and becomes clickable and
 * focusable.
 */
package com.veldato.ralnono.widget.home

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView

class HomeContentBtnBackToTop @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        id = viewid.generateViewId()
        isFocusable = true
        // A touch can also give it focus, not only keys.
        isFocusableInTouchMode = true
        isClickable = true
    }
}
