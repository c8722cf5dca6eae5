/*
 * Reserves column content 301 through ScheduleViewModel against the stub server, then opens
 * MyScheduleActivity. It checks that the list holds exactly that show, with its title. It also
 * checks that the focused tab's text is not drawn in white.
 */
package com.veldato.ralnono.business.schedule

import android.content.Intent
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.session.SessionStore
import com.veldato.ralnono.R
import com.veldato.ralnono.data.param.OperationType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import schedule.ScheduleViewModel
import stubserver.TestDevice
import java.time.Duration

/** My reservations lists the shows the server holds as reserved. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class MyScheduleActivityTest {

    /**
     * Tries up to 150 times, each step 100 ms of looper time plus a 20 ms real sleep, and returns
     * silently on timeout.
     */
    private fun idleUntil(done: () -> Boolean) {
        for (i in 0 until 150) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun reservedShowIsListed() {
        TestDevice.pointAtStubServer()
        // reserve column content 301 (E1006) the way the home page does
        val reserve = ScheduleViewModel()
        reserve.loadSchedule(301, OperationType.SCHEDULE.value)
        // The list activity is opened only after the reservation answer arrives, so the server
        // already holds the reservation when the activity loads.
        idleUntil { reserve.liveData.value != null }

        val activity = Robolectric.buildActivity(MyScheduleActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MyScheduleActivity::class.java)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // A view holder at position 0 exists only once the list has data and has been laid out.
        idleUntil { list.findViewHolderForAdapterPosition(0) != null }

        // Exactly one entry is expected, so a duplicate or a leftover reservation fails here.
        assertEquals(1, list.adapter!!.itemCount)
        assertEquals("追风少年", list.findViewHolderForAdapterPosition(0)!!.itemView
            .findViewById<TextView>(R.id.tvTitle).text.toString())
        // the focused tab is drawn on white, so its word must not be white
        val tab = activity.findViewById<View>(R.id.tvPlayRecordId)
        // The tab is expected to take focus on its own when the activity opens; the color check
        // below relies on that focused state.
        assertTrue(tab.isFocused)
        assertNotEquals(Color.WHITE, tab.findViewById<TextView>(R.id.tvTxt).currentTextColor)
    }
}
