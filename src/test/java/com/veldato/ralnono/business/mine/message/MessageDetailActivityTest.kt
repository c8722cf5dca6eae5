/*
 * Opens the message detail page with hand-made extras and checks that the title and the date-time
 * string are shown.
 */
package com.veldato.ralnono.business.mine.message

import android.content.Intent
import android.widget.TextView
import org.robolectric.RuntimeEnvironment
import com.veldato.ralnono.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** A system message opens in the detail page with its title and time. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class MessageDetailActivityTest {

    @Test
    fun detailShowsTitleAndTime() {
        // The extras are keyed msg_title, msg_date_time and msg_content; the HTML content is
        // supplied but not asserted on.
        val intent = Intent(RuntimeEnvironment.getApplication(), MessageDetailActivity::class.java)
            .putExtra("msg_title", "欢迎使用")
            .putExtra("msg_date_time", "2025-12-15 20:00:00")
            .putExtra("msg_content", "<p>感谢安装</p>")
        val activity = Robolectric.buildActivity(MessageDetailActivity::class.java, intent).setup().get()

        assertEquals("欢迎使用", activity.findViewById<TextView>(R.id.tv_title).text.toString())
        // The date-time must appear exactly as passed, with no reformatting.
        assertEquals("2025-12-15 20:00:00", activity.findViewById<TextView>(R.id.tv_date_time).text.toString())
    }
}
