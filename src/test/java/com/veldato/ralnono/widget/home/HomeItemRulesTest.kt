package com.veldato.ralnono.widget.home

import android.view.KeyEvent
import android.view.ViewGroup
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import com.veldato.ralnono.widget.home.item.newview.HorizontalItem
import com.veldato.ralnono.widget.home.item.newview.TitleItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Rules of the home list and its items: kinds from the pinned view types, row heights, image pauses. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class HomeItemRulesTest {

    @Test
    fun titleKindAndPlaceholderHeight() {
        val title = TitleItem("热播", 7L)
        val blank = TitleItem("  ", 7L)
        // The title's layout is pinned at the view type the adapters switch on.
        assertEquals(2131624085, title.itemViewType)
        assertTrue(title.isTitle)
        assertFalse(title.isHorizontalScroll)
        // A blank title is a placeholder and takes no height in the row.
        assertTrue(blank.isPlaceHolder)
        assertEquals(0, blank.groupHeight)
        assertEquals(7L + 2131624085, title.dataId)
    }

    @Test
    fun horizontalRowTakesTallestChildAndSharesIt() {
        val placeholder = TitleItem("", 1L)
        val title = TitleItem("标题", 2L)
        val row = HorizontalItem(listOf(placeholder, title), 9L)
        assertTrue(row.isHorizontalScroll)
        assertEquals(title.itemHeight, row.itemHeight)
        // Every child sits in a slot as tall as the tallest child.
        assertEquals(row.itemHeight, placeholder.groupHeight)
        assertEquals(row.itemHeight, title.groupHeight)
        assertEquals(row.itemHeight, row.groupHeight)
        assertEquals(9L + 2131624087, row.dataId)
    }

    @Test
    fun imagesPausedByAFastKeyScrollResumeWhenTheListIsDetached() {
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()
        val list = HomeRecyclerView(activity).apply { layoutManager = LinearLayoutManager(activity) }
        activity.setContentView(list)
        // DOWN held: its second press starts the fast scroll, the release schedules the resume
        list.dispatchKeyEvent(KeyEvent(0L, 1000L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 0))
        list.dispatchKeyEvent(KeyEvent(0L, 1400L, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, 1))
        list.dispatchKeyEvent(KeyEvent(0L, 1450L, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_DOWN, 0))
        assertTrue(Glide.with(activity).isPaused)
        // the page drops the list before the resume delay is over
        (list.parent as ViewGroup).removeView(list)
        assertFalse(Glide.with(activity).isPaused)
    }
}
