/*
 * Builds a new BoundaryShakeHelper on each call. Every frame of its shake animation asks the
 * shared FocusDrawer to redraw, so the focus border redraws along with the shake.
 */
package com.veldato.ralnono.widget.home.item.view

import android.animation.ValueAnimator

import com.veldato.ui.focus.BoundaryShakeHelper
import com.veldato.ui.focus.FocusDrawer

class BoundaryShakeHelperProvider(private val itemFocusBorder: FocusDrawer) :
    () -> BoundaryShakeHelper {

    override fun invoke(): BoundaryShakeHelper {
        return BoundaryShakeHelper().apply {
            setShakeAnimUpdateListener(object : ValueAnimator.AnimatorUpdateListener {
                override fun onAnimationUpdate(animator: ValueAnimator) {
                    itemFocusBorder.invalidateDrawable()
                }
            })
        }
    }
}
