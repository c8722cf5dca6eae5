/*
 * Checks that ConsumptionRecordActivity lists the server's single order, with its order number and
 * goods name, and hides the empty view. It polls the list until one row is laid out.
 */
package com.veldato.ralnono.business.mine.consumption

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.veldato.ralnono.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice
import java.time.Duration

/** The consumption records page lists the orders the server returns. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class ConsumptionRecordActivityTest {

    @Test
    fun serversOrdersAreListed() {
        TestDevice.pointAtStubServer()
        // as the member center opens it
        val intent = Intent(RuntimeEnvironment.getApplication(), ConsumptionRecordActivity::class.java)
        val activity = Robolectric.buildActivity(ConsumptionRecordActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvConsumeRecords)
        // childCount counts row views laid out, not adapter items, so the loop waits for the reply
        // and the layout pass; it gives up after 15 s.
        val deadline = System.currentTimeMillis() + 15_000
        while (list.childCount < 1 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        // the order of stubs/server/data.json
        assertEquals(1, list.adapter?.itemCount)
        // The first laid-out row is the server's only order.
        val row = list.getChildAt(0)
        assertEquals("D202612010001", row.findViewById<TextView>(R.id.orderNumberTx).text.toString())
        assertEquals("商品：月卡", row.findViewById<TextView>(R.id.goodsName).text.toString())
        // With an order present the empty-state view must stay hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.tvEmpty).visibility)
    }
}
