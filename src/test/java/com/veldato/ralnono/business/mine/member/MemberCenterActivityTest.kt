/*
 * Runs the member center activity on a landscape TV configuration against the server that
 * TestDevice.pointAtStubServer selects before each test. Each test builds the activity with
 * setup() and spins the main looper through waitUntil until asynchronous loads reach the views. It
 * then checks the package list, the pay QR image, the presenter's polling state or the back-key
 * exit dialog. The waits end on a timeout instead of failing, so the assertions after each wait
 * are what report a miss.
 */
package com.veldato.ralnono.business.mine.member

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import app.session.SessionStore
import com.veldato.ralnono.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice
import java.time.Duration

/** The member center loads the server's VIP packages, lists them and shows the first one's pay QR code. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class MemberCenterActivityTest {

    @Before
    fun pointAtServer() {
        // Runs before every test, so each activity built below sends its requests to this server.
        TestDevice.pointAtStubServer()
    }

    /**
     * Checks the condition and, between checks, advances the main looper's clock by 100 ms so
     * posted and delayed tasks run. It then sleeps 5 ms of real time so background threads can
     * deliver results. After 15 000 ms of wall time it returns without error, and the caller's
     * assertion reports the real value.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    @Test
    fun packagesAreListedAndTheFocusedOneGetsAPayQrCode() {
        val activity = Robolectric.buildActivity(MemberCenterActivity::class.java, MemberCenterActivity.createIntent())
            .setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.productRecyclerView)

        // Both halves are needed: the adapter can report three items before layout attaches any
        // child, and getChildAt(0) below would then return null.
        waitUntil { (list.adapter?.itemCount ?: 0) == 3 && list.childCount > 0 }
        assertEquals(3, list.adapter?.itemCount)
        assertEquals("月卡", list.getChildAt(0).findViewById<TextView>(R.id.tv_coupon_price).text.toString())

        val qr = activity.findViewById<ImageView>(R.id.iv_big_qr_code)
        // The QR image can become visible after the list is filled, so it gets its own wait.
        waitUntil { qr.visibility == View.VISIBLE }
        assertTrue(qr.visibility == View.VISIBLE)
    }

    @Test
    fun namedProductIsSelectedAndItsOrderQrPollsUnpaid() {
        // A product name passed to createIntent makes the page preselect that product instead of
        // the first one.
        val activity = Robolectric.buildActivity(MemberCenterActivity::class.java, MemberCenterActivity.createIntent("年卡"))
            .setup().get()
        val qr = activity.findViewById<ImageView>(R.id.iv_big_qr_code)
        // the order's code has come when its payment poll starts
        waitUntil { activity.presenterOf().isPolling }
        assertEquals(View.VISIBLE, qr.visibility)
        // the entry's product name picks 年卡 (id 12 of stubs/server/data.json), not the first product
        assertEquals(12L, activity.presenterOf().getProduct()?.id)
        assertTrue(activity.presenterOf().isPolling)

        // several poll rounds (every 3 s): the billing stand-in stays unpaid, the page stays with its code
        repeat(100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        // The 100 rounds of 100 ms move the looper clock by 10 s, which at a 3 s interval covers
        // about three poll rounds; polling must still be on afterwards.
        assertTrue(activity.presenterOf().isPolling)
        assertTrue(!activity.isFinishing)
        assertEquals(View.VISIBLE, qr.visibility)
    }

    @Test
    fun backDialogsButtonReadingQuitLeavesAndTheOtherStays() {
        val activity = Robolectric.buildActivity(MemberCenterActivity::class.java, MemberCenterActivity.createIntent())
            .setup().get()
        // Sends a back key down, idles so the exit dialog fragment is shown, then clicks whichever
        // of its two buttons reads word. single throws if neither button or both buttons carry
        // that text, so the check does not depend on which id holds which label.
        fun pressButtonReading(word: String) {
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            shadowOf(Looper.getMainLooper()).idle()
            val dialog = activity.supportFragmentManager.findFragmentByTag("MemberExitDialog") as DialogFragment
            val buttons = listOf(R.id.btnExitConfirm, R.id.btnExitCancel).map { dialog.requireView().findViewById<TextView>(it) }
            buttons.single { it.text.toString() == word }.performClick()
            shadowOf(Looper.getMainLooper()).idle()
        }
        // The staying choice goes first, so the same live activity can take the second back press.
        pressButtonReading("再看看")
        assertTrue(!activity.isFinishing)
        pressButtonReading("退出")
        assertTrue(activity.isFinishing)
    }
}
