/*
 * Shared focus-change listener whose callback does nothing when focus moves.
 */
package com.veldato.ralnono.widget.home.item.view

import android.view.View

object HomeVideoBannerFocusListener : View.OnFocusChangeListener {

    override fun onFocusChange(v: View, hasFocus: Boolean) {
    }
}
