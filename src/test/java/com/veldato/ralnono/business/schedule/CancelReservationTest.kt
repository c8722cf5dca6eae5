/*
 * Reserves column content 301 through ScheduleViewModel against the stub server, then opens
 * MyScheduleActivity. It cancels the first row with MENU followed by a click and checks that the
 * list empties and shows its message. A second, freshly built activity then shows the empty
 * container, which proves the server no longer returns the reservation.
 */
package com.veldato.ralnono.business.schedule

import android.content.Intent
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veldato.ralnono.R
import com.veldato.ralnono.data.param.OperationType
import org.junit.Assert.assertEquals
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

/** A reservation is cancelled from the cancel panel (menu key) of my reservations, on the server too. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class CancelReservationTest {

    /**
     * Tries up to 150 times, each step 100 ms of looper time plus a 20 ms real sleep, and returns
     * silently on timeout.
     */
    private fun waitUntil(done: () -> Boolean) {
        for (i in 0 until 150) {
            if (done()) return
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
    }

    @Test
    fun menuThenOkCancelsTheFocusedReservation() {
        TestDevice.pointAtStubServer()
        val reserve = ScheduleViewModel()
        reserve.loadSchedule(301, OperationType.SCHEDULE.value)
        // The reservation must be stored before the activity loads its list, so the test waits for
        // the view model's answer.
        waitUntil { reserve.liveData.value != null }

        val activity = Robolectric.buildActivity(MyScheduleActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MyScheduleActivity::class.java)).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.recyclerView)
        // The row must exist and the list must be visible before focus and keys can reach it.
        waitUntil { list.findViewHolderForAdapterPosition(0) != null && list.visibility == View.VISIBLE }
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        row.requestFocus()
        // MENU opens the cancel panel on the focused row; the click on that row then confirms the
        // cancel.
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU))
        row.performClick()

        val empty = activity.findViewById<TextView>(R.id.emptyText)
        // The count and the message are set separately, so the loop waits for both.
        waitUntil { list.adapter!!.itemCount == 0 && empty.text.isNotEmpty() }
        assertEquals(0, list.adapter!!.itemCount)
        assertEquals("请先登录后查看您的预约记录", empty.text.toString())

        // the server no longer holds it
        val again = Robolectric.buildActivity(MyScheduleActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MyScheduleActivity::class.java)).setup().get()
        // The new activity loads from the server again; it checks emptyContainer, not the
        // emptyText view used above.
        val emptyAgain = again.findViewById<View>(R.id.emptyContainer)
        waitUntil { emptyAgain.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, emptyAgain.visibility)
    }
}
