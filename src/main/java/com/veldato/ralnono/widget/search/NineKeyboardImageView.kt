/*
 * An image view made focusable and clickable that logs each directional focus search it makes.
 */
package com.veldato.ralnono.widget.search

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.appcompat.widget.AppCompatImageView

import com.veldato.players.palyer.controller.player.common.LogUtil


class NineKeyboardImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var TAG = "NineKeyboardImageView"

    init {

        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true
        if (id == View.NO_ID) {
            id = viewid.generateViewId()
        }
    }

    /**
     * The first super.focusSearch result is only logged. The view returned comes from a second
     * call with the same direction, so both searches run on every call.
     */
    override fun focusSearch(direction: Int): View {
        var superRes = super.focusSearch(direction)

        LogUtil.i(TAG, "focusSearch ,direction= $direction ,superRes: $superRes) ")
        val superResSuper = super.focusSearch(direction)

        return superResSuper
    }
}
