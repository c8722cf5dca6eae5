package com.veldato.ralnono.widget.home.adpater

import android.content.res.Resources

/**
 * One entry of the home content list. The view type is the layout id the adapters switch on (the
 * values of HomeBaseHolder.VIEW_LAYOUT_*); the kind checks and the default sizes follow from it
 * and from itemStyle, the layout the server gives a recommend (see the span lookup of
 * NewHomeContentFragment: 2 = two a row, 3 = three, 4 = four, 5 = six, 1 = full row).
 */
abstract class IHomeItem {
    abstract val itemViewType: Int
    abstract val dataId: Long
    open val itemStyle: Int = 1

    /** Position number given while the page is built; keeps rising across pages. */
    var itemIndex: Long = -1

    /** Height of the row this item sits in (the tallest item of the row). */
    open var groupHeight: Int = -2

    open val itemWidth: Int
        get() = when (itemViewType) {
            VIEW_LAYOUT_TITLE, VIEW_LAYOUT_BACK_TO_TOP, VIEW_LAYOUT_HORIZONTAL, VIEW_LAYOUT_SCHEDULE,
            VIEW_LAYOUT_VIP, VIEW_LAYOUT_VIDEO_BANNER -> screenWidth() - dp(48)
            VIEW_LAYOUT_HISTORY -> screenWidth() / 4 - dp(48)
            else -> screenWidth() / perRow() - dp(48)
        }

    open val itemHeight: Int
        get() = when (itemViewType) {
            VIEW_LAYOUT_TITLE, VIEW_LAYOUT_BACK_TO_TOP -> dp(40)
            VIEW_LAYOUT_VIP -> dp(280)
            VIEW_LAYOUT_VIDEO_BANNER -> dp(330)
            VIEW_LAYOUT_SCHEDULE -> dp(200)
            VIEW_LAYOUT_HISTORY -> itemWidth * 9 / 16
            else -> when (perRow()) {
                1 -> dp(200)
                6 -> itemWidth * 4 / 3
                else -> itemWidth * 9 / 16
            }
        }

    val isTitle: Boolean get() = itemViewType == VIEW_LAYOUT_TITLE
    val isBackToTopBtn: Boolean get() = itemViewType == VIEW_LAYOUT_BACK_TO_TOP
    val isTopVip: Boolean get() = itemViewType == VIEW_LAYOUT_VIP
    val isTopVideoBanner: Boolean get() = itemViewType == VIEW_LAYOUT_VIDEO_BANNER
    val isSchedule: Boolean get() = itemViewType == VIEW_LAYOUT_SCHEDULE
    val isHorizontalScroll: Boolean get() = itemViewType == VIEW_LAYOUT_HORIZONTAL
    val isHistory: Boolean get() = itemViewType == VIEW_LAYOUT_HISTORY
    val isRank: Boolean get() = itemViewType == VIEW_LAYOUT_RANK
    val isAds: Boolean get() = itemViewType == VIEW_LAYOUT_ADS
    val isCommon: Boolean get() = itemViewType == VIEW_LAYOUT_COMMON || itemViewType == VIEW_LAYOUT_ROUND_BUTTON

    private fun perRow(): Int = when (itemStyle) {
        2, 8, 13 -> 2
        3, 9, 14 -> 3
        4, 10, 15 -> 4
        5, 6, 11, 16 -> 6
        else -> 1
    }

    private fun screenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

    private fun dp(value: Int): Int = (value * Resources.getSystem().displayMetrics.density + 0.5f).toInt()

    private companion object {
        // Layout ids of the home item views, as HomeBaseHolder names them
        const val VIEW_LAYOUT_TITLE = 2131624085
        const val VIEW_LAYOUT_COMMON = 2131624088
        const val VIEW_LAYOUT_ADS = 2131624086
        const val VIEW_LAYOUT_RANK = 2131623999
        const val VIEW_LAYOUT_SCHEDULE = 2131624091
        const val VIEW_LAYOUT_HORIZONTAL = 2131624087
        const val VIEW_LAYOUT_ROUND_BUTTON = 2131624089
        const val VIEW_LAYOUT_HISTORY = 2131624106
        const val VIEW_LAYOUT_VIP = 2131624104
        const val VIEW_LAYOUT_VIDEO_BANNER = 2131624095
        const val VIEW_LAYOUT_BACK_TO_TOP = 2131624084
    }
}
