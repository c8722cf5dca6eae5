/*
 * Drives the home activity under Robolectric against the stub server and checks what BACK does
 * while the tab strip has focus. The first test checks that the exit dialog appears with the ad
 * picture URL. The second clicks its submit button and checks that home finishes and exit is
 * requested with status 0. waitUntil pumps the main looper until a condition holds, and texts
 * gathers the text of a view tree. NoExit is installed as the JVM security manager only around the
 * click, so a System.exit call becomes an exception whose status is recorded.
 */
package app.dialog

import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import com.veldato.ralnono.R
import com.veldato.ralnono.business.home.HomeActivity
import mine.ad.MineAdViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice
import java.security.Permission
import java.time.Duration

/** BACK on the home screen's tab strip shows the exit dialog with the server's quit-retain ad (apk/ad/quitDetention/list). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class ExitDialogTest {

    /**
     * Polls the condition, advancing the Robolectric main looper by 100 ms of clock time per round
     * and sleeping 5 ms of real time so background threads can post their results. After 15 s of
     * wall time it gives up silently, and the assertions that follow report the failure.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    /**
     * Depth-first walk that returns each TextView's text in child order; views that are neither a
     * TextView nor a ViewGroup add nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun backOnTheTabStripShowsTheExitDialogWithTheRetainAd() {
        // base is the stub server's root URL, used below to build the expected picture address.
        val base = TestDevice.pointAtStubServer()
        val home = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.createHomeIntent()).setup().get()
        val tabs = home.findViewById<View>(R.id.navbarTitle)
        // ViewModelProvider with home as owner reads home's ViewModelStore, so this is the same
        // instance any activity-scoped lookup in home gets.
        val retainAd = ViewModelProvider(home)[MineAdViewModel::class.java].liveData
        // The checks below need both the tab labels loaded and an ad answer present, so the wait
        // covers both.
        waitUntil { "精选" in texts(tabs) && retainAd.value != null }
        assertTrue(tabs.hasFocus())

        // A full press, DOWN then UP, is sent, so handling on either edge is exercised.
        home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        // idle runs everything already queued on the main looper, including the transaction that
        // adds the dialog fragment.
        shadowOf(Looper.getMainLooper()).idle()

        // The dialog is looked up under its class's simple name; the cast to a nullable type
        // yields null when nothing was added.
        val dialog = home.supportFragmentManager.findFragmentByTag(ExitDialog::class.java.simpleName) as ExitDialog?
        assertNotNull(dialog)
        // The picture argument must be exactly the stub server's img/quit-ad.png under base.
        assertEquals(base + "img/quit-ad.png", dialog!!.requireArguments().getString(ExitDialog.PARAM_PIC))
        assertTrue(dialog.dialog?.isShowing == true)
        assertNotNull(dialog.view?.findViewById<View>(R.id.btnSubmit))
    }

    @Test
    fun exitClosesHomeAndEndsTheProcess() {
        TestDevice.pointAtStubServer()
        val home = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.createHomeIntent()).setup().get()
        val tabs = home.findViewById<View>(R.id.navbarTitle)
        waitUntil { "精选" in texts(tabs) && tabs.hasFocus() }
        home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
        home.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK))
        shadowOf(Looper.getMainLooper()).idle()
        val dialog = home.supportFragmentManager.findFragmentByTag(ExitDialog::class.java.simpleName) as ExitDialog

        val guard = NoExit()
        System.setSecurityManager(guard)
        try {
            // performClick runs at once, but the exit may come later, so the wait ends only once
            // checkExit has recorded a status.
            dialog.requireView().findViewById<View>(R.id.btnSubmit).performClick()
            waitUntil { guard.status != null }
        } finally {
            // Reset in finally so a failed click or timeout does not leave exit blocked for later
            // tests.
            System.setSecurityManager(null)
        }
        assertTrue(home.isFinishing)
        assertEquals(0, guard.status)
    }
}

/** Turns the app's exitProcess into an exception, so the JVM of the tests lives on (also used by PrivacyAgreementDialogTest). */
internal class NoExit : SecurityManager() {
    /**
     * Null until checkExit runs; then it holds the status passed to exit.
     */
    var status: Int? = null
    /**
     * Both checkPermission overloads allow everything, so installing this manager affects only
     * exit.
     */
    override fun checkPermission(perm: Permission) {}
    override fun checkPermission(perm: Permission, context: Any?) {}
    override fun checkExit(status: Int) {
        this.status = status
        // Throwing stops the exit, so the test JVM keeps running; the recorded status is what the
        // assertions read.
        throw SecurityException("exit $status")
    }
}
