package com.veldato.ralnono.business.filter

import android.os.Looper
import androidx.recyclerview.widget.RecyclerView
import app.session.SessionStore
import com.veldato.ralnono.R
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice

/**
 * The filter screen shows the server's filters: every filter as a top row, and the options of
 * filter type 3 but its first ("all") in the left list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class FilterActivityTest {

    @Before
    fun pointAtServer() {
        TestDevice.pointAtStubServer()
    }

    @Test
    fun filtersFillTheTopRowsAndTheLeftList() {
        val activity = Robolectric.buildActivity(FilterActivity::class.java, FilterActivity.newIntent(-1)).setup().get()

        val top = activity.findViewById<RecyclerView>(R.id.recyclerView_top_filter)
        val left = activity.findViewById<RecyclerView>(R.id.rvFilter)
        val deadline = System.currentTimeMillis() + 15_000
        while ((top.adapter?.itemCount ?: 0) == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100))
            Thread.sleep(5)
        }
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(3, top.adapter!!.itemCount)
        assertEquals(2, left.adapter!!.itemCount)
    }
}
