/*
 * Pairs a focused child view with two flags: whether it shakes and whether horizontally.
 */
package app.event

import android.view.View

data class HomeMeItemShakeEvent(//我的tab页面上下左右 控件抖动
    var focusedChildView: View
    , var isShakeView: Boolean
    , var isHorizontal: Boolean
)
