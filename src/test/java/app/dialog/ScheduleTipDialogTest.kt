/*
 * Loads the app status from the stub server until TriggerHelper holds a message type for
 * APK_AFTER_BACK_FROM_PAY, marks the reward ready and opens MyCouponActivity. The coupon dialog
 * comes first and is closed, then the schedule tip dialog must name the title. DPAD_CENTER sent to
 * the tip's dialog must start VideoDetailActivity for episode E1006. TriggerHelper's state is
 * shared across tests, so rewardReady is set here and clearRewardConfig runs after each test.
 */
package app.dialog

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.device.TriggerHelper
import com.veldato.ralnono.R
import com.veldato.ralnono.business.mine.coupon.MyCouponActivity
import com.veldato.ralnono.business.player.VideoDetailActivity
import kotlinx.coroutines.runBlocking
import lazyload.AppStatusViewModel
import org.junit.After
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

/** The tip of the stand-in's notify message (trigger APK_AFTER_BACK_FROM_PAY, as after a sign-in) names a title; CENTER on it opens that title's detail page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class ScheduleTipDialogTest {

    /**
     * Same polling helper as elsewhere: 100 ms of looper clock plus a 5 ms sleep per round, giving
     * up after 15 s.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    @Test
    fun centerOnTheTipOpensTheTitleItNames() {
        TestDevice.pointAtStubServer()
        // refreshStatus starts the status load; the next line polls TriggerHelper until its result
        // shows up.
        AppStatusViewModel().refreshStatus()
        // getTriggerMsgTypes is suspending, hence runBlocking; orEmpty turns null into an empty
        // list. The wait ends once any pair has a second value other than Int.MAX_VALUE.
        waitUntil { runBlocking { TriggerHelper.getTriggerMsgTypes("APK_AFTER_BACK_FROM_PAY") }.orEmpty().any { it.second != Int.MAX_VALUE } }
        // Set before the activity is built, so its start sees it.
        TriggerHelper.rewardReady = true
        val activity = Robolectric.buildActivity(MyCouponActivity::class.java, MyCouponActivity.newIntent()).setup().get()
        // Returns the DialogFragment added under tag, or null when nothing is added under it.
        fun shown(tag: String) = activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment?

        // the coupon received with it shows first; 关闭 lets the tip through
        waitUntil { shown("CouponDialog") != null }
        shown("CouponDialog")!!.requireView().findViewById<View>(R.id.btn_coupon_close).performClick()
        // Waits for the tip's view, not just the fragment, since requireView below throws without
        // one.
        waitUntil { shown(ScheduleTipDialog::class.java.simpleName)?.view != null }
        val tip = shown(ScheduleTipDialog::class.java.simpleName)!!
        assertEquals("您预约的《追风少年》已开播", tip.requireView().findViewById<TextView>(R.id.desc).text.toString())

        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drains every started activity recorded so far, so the read after the key returns only
        // what the key started.
        while (app.nextStartedActivity != null) Unit
        // Only ACTION_DOWN is sent, straight to the dialog's window, so the key never reaches the
        // activity.
        tip.requireDialog().dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER))
        val started = app.nextStartedActivity
        assertEquals(VideoDetailActivity::class.java.name, started?.component?.className)
        assertEquals("E1006", started.getStringExtra("episodeNo"))  // 追风少年 in stubs/server/data.json
    }

    /**
     * Clears the reward config so the trigger state does not carry into other tests.
     */
    @After
    fun clearTriggers() = runBlocking { TriggerHelper.clearRewardConfig() }
}
