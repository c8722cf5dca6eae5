/*
 * Function object that returns a newly built BoundaryShakeHelper on each call, with a shake
 * animation update listener already set.
 */
package com.veldato.ralnono.business.mine.member

import android.animation.ValueAnimator
import com.veldato.ui.focus.BoundaryShakeHelper

// 初始化BoundaryShakeHelper
object MemberCenterShakeHelperProvider : () -> BoundaryShakeHelper {
    override fun invoke(): BoundaryShakeHelper {
        return BoundaryShakeHelper().apply {
            setShakeAnimUpdateListener(ValueAnimator.AnimatorUpdateListener {
            })
        }
    }
}
