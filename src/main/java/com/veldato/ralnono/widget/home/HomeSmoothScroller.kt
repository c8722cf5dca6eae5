package com.veldato.ralnono.widget.home

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

/**
 * The home list's one smooth scroller (HomeGridLayoutManager reuses it for every
 * smoothScrollToPosition): the target row comes to rest at the top of the list.
 */
class HomeSmoothScroller(context: Context?) : LinearSmoothScroller(context) {
    override fun getVerticalSnapPreference(): Int = SNAP_TO_START
}
