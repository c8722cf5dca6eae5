package com.veldato.ralnono.business.login

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import app.user.UserInfoManager
import com.veldato.ralnono.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice
import java.net.URL
import java.time.Duration

/** QR login: the page shows the server's code, polls, and once the code is confirmed on the server the user is signed in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class LoginActivityTest {

    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    @After
    fun signOut() {
        UserInfoManager.logout()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun confirmedQrCodeSignsTheUserIn() {
        val base = TestDevice.pointAtStubServer()
        // as the top bar's login button opens it
        val controller = Robolectric.buildActivity(LoginActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)).setup()
        val activity = controller.get()
        // the code's request id, which the page polls with (the code's URL carries it)
        val field = LoginActivity::class.java.getDeclaredField("tvLoginRequestId").apply { isAccessible = true }
        waitUntil { (field.get(activity) as String).isNotBlank() }
        assertEquals(View.VISIBLE, activity.findViewById<ImageView>(R.id.iv_big_qr_code).visibility)
        assertTrue(!UserInfoManager.isLoggedIn())

        // the phone that scanned the code confirms it
        URL(base + "stub/qr/confirm?id=" + field.get(activity)).readText()

        waitUntil { activity.isFinishing }
        assertTrue(UserInfoManager.isLoggedIn())
        assertTrue(activity.isFinishing)
        assertTrue(UserInfoManager.loadUserInfo()?.accountId?.isNotEmpty() == true)
    }
}
