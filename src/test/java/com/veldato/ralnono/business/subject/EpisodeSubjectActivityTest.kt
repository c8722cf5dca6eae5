/*
 * Opens a subject page from a built intent and checks that the stub server's recommendation cards
 * fill its list. The loop waits for a view holder at position 1, the second item, because the
 * items arrive asynchronously. The list must then hold two items, and the second carries the
 * expected card title.
 */
package com.veldato.ralnono.business.subject

import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.session.SessionStore
import com.veldato.ralnono.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice
import java.time.Duration

/** A subject page shows the server's recommendation cards of that subject. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class EpisodeSubjectActivityTest {

    @Test
    fun subjectCardsAreShown() {
        TestDevice.pointAtStubServer()
        val activity = Robolectric.buildActivity(EpisodeSubjectActivity::class.java,
            EpisodeSubjectActivity.buildIntent("", "", "1")).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.subject_rcv)
        for (i in 0 until 150) {
            // Up to 150 rounds of 100 ms looper time plus 20 ms of real sleep, breaking early once
            // the second item is bound.
            if (list.findViewHolderForAdapterPosition(1) != null) break
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(20)
        }
        assertEquals(2, list.adapter!!.itemCount)
        assertEquals("长安月", list.findViewHolderForAdapterPosition(1)!!.itemView
            .findViewById<TextView>(R.id.tvTitle).text.toString())
    }
}
