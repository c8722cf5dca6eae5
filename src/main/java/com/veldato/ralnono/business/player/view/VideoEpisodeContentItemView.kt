/*
 * A focusable, clickable episode item container that lets children draw beyond its bounds and
 * padding, and gets a generated id only when none was set; it adds no other behaviour.
 */
package com.veldato.ralnono.business.player.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.veldato.ui.tvlayout.TvConstraintLayout

class VideoEpisodeContentItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TvConstraintLayout(context, attrs, defStyleAttr) {

    init {
        // 设置子View可以溢出，子View可以超出父容器范围
        clipChildren = false
        // 设置为false后，子View可以超出父容器的padding区域
        clipToPadding = false
        isFocusable = true
        isFocusableInTouchMode = true
        isClickable = true
        if (id == View.NO_ID) {
            id = viewid.generateViewId()
        }
    }
}
