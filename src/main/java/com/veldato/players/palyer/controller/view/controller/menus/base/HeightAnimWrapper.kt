package com.veldato.players.palyer.controller.view.controller.menus.base

import android.view.View

// Exposes a view's layout height as the "height" property for ObjectAnimator.
class HeightAnimWrapper(private val targetView: View) {
    fun getHeight(): Int {
        return targetView.layoutParams.height
    }

    /**
     * Editing layoutParams.height in place does not relayout, hence requestLayout. ObjectAnimator
     * finds these accessors through the name "height".
     */
    fun setHeight(height: Int) {
        targetView.layoutParams.height = height
        targetView.requestLayout()
    }
}
