/*
 * Replaces a ViewPager's private mScroller field by reflection with a FixedSpeedScroller, so page
 * changes use the given duration; any reflection failure is printed and ignored.
 */
package com.veldato.ui.widget

import androidx.viewpager.widget.ViewPager

/**
 * 设置ViewPager的Item切换时间
 */
fun ViewPager.setScrollDuration(duration: Int) {
    try {
        val viewPager = ViewPager::class.java
        val mScroller = viewPager.getDeclaredField("mScroller")
        mScroller.isAccessible = true
        val scroller = FixedSpeedScroller(duration, context)
        //设置你的滑动速度,数字越大越慢
        mScroller.set(this, scroller)
    } catch (e: Exception) {
        e.printStackTrace()
    }
}
