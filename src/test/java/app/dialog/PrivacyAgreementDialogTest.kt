/*
 * Checks the privacy consent dialog on a first start of home, using the SpUtils key
 * userAgreementDialogShow as the stored consent. The key is removed both before and after each
 * test, so every test starts as a first start and leaves no consent behind. startHome builds home,
 * runs the main looper for a fixed second and returns the dialog found under its tag, or null.
 * Accepting must set the key and keep a second home from showing the dialog. Refusing is clicked
 * with NoExit installed, and must finish home with exit status 0 and store no consent.
 */
package app.dialog

import android.os.Looper
import android.view.View
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.business.home.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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

/** The first start of home asks for the privacy consent: OK stores it (the next start asks no more), refusing ends the app. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class PrivacyAgreementDialogTest {

    @Before
    fun firstStart() {
        TestDevice.pointAtStubServer()
        SpUtils.removeKey("userAgreementDialogShow")
    }

    @After
    fun forgetConsent() {
        SpUtils.removeKey("userAgreementDialogShow")
    }

    /**
     * Unlike a polling wait, this always runs the full time: rounds of 100 ms looper clock plus a
     * 5 ms real sleep until millis of wall time pass.
     */
    private fun idle(millis: Long) {
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    private fun startHome(): Pair<HomeActivity, PrivacyAgreementDialog?> {
        val home = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.createHomeIntent()).setup().get()
        idle(1000)
        // Null when no fragment was added under the tag "PrivacyAgreementDialog".
        return home to home.supportFragmentManager.findFragmentByTag("PrivacyAgreementDialog") as PrivacyAgreementDialog?
    }

    @Test
    fun okStoresTheConsentAndTheNextStartAsksNoMore() {
        val (_, dialog) = startHome()
        assertTrue(dialog?.dialog?.isShowing == true)
        dialog!!.requireView().findViewById<View>(R.id.tv_agreement).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(SpUtils.getBoolean("userAgreementDialogShow", false))

        // A second home built in the same test must find the stored flag and add no dialog.
        assertNull(startHome().second)
    }

    @Test
    fun refusingEndsTheApp() {
        val (home, dialog) = startHome()
        val guard = NoExit()
        System.setSecurityManager(guard)
        try {
            dialog!!.requireView().findViewById<View>(R.id.btn_exit).performClick()
            // A fixed 1.5 s wait instead of polling guard.status; the finally block then removes
            // NoExit.
            idle(1500)
        } finally {
            System.setSecurityManager(null)
        }
        assertTrue(home.isFinishing)
        assertEquals(0, guard.status)
        // The flag must still be false after refusing, with false as the default when the key is
        // absent.
        assertTrue(!SpUtils.getBoolean("userAgreementDialogShow", false))
    }
}
