/*
 * Launches the renew success page through its own start helper and checks that the package name
 * and the formatted end time reach their text views.
 */
package com.veldato.ralnono.business.mine.member

import android.content.Intent
import android.widget.TextView
import com.veldato.ralnono.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.text.SimpleDateFormat

/** After signing, the success page names the package and the new VIP end date. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class RenewPaySuccessActivityTest {

    @Test
    fun startShowsProductAndEndDate() {
        val app = RuntimeEnvironment.getApplication()
        val end = 1_800_000_000_000L
        // start is given the application context and fires an intent, which Robolectric records
        // instead of launching.
        RenewPaySuccessActivity.start(app, "月卡", end)
        // Building the activity from the recorded intent tests the exact extras start() writes.
        val intent: Intent = shadowOf(app).nextStartedActivity

        val activity = Robolectric.buildActivity(RenewPaySuccessActivity::class.java, intent).setup().get()
        assertEquals("月卡", activity.findViewById<TextView>(R.id.renew_pay_success_product_name_tv).text.toString())
        // The expectation formats end with the default time zone and locale, so it matches only a
        // page that formats the same way.
        assertEquals(
            "本次会员到期时间：" + SimpleDateFormat("yyyy年MM月dd日").format(end),
            activity.findViewById<TextView>(R.id.renew_pay_success_time_tv).text.toString()
        )
    }
}
