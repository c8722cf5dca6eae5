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
        val qr = activity.findViewById<ImageView>(R.id.iv_big_qr_code)
        waitUntil { qr.visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, qr.visibility)
        assertTrue(!UserInfoManager.isLoggedIn())

        // the phone that scanned the code confirms it (the code's URL carries the request id)
        val requestId = LoginActivity::class.java.getDeclaredField("tvLoginRequestId").apply { isAccessible = true }.get(activity) as String
        URL(base + "stub/qr/confirm?id=" + requestId).readText()

        waitUntil { activity.isFinishing }
        assertTrue(UserInfoManager.isLoggedIn())
        assertTrue(activity.isFinishing)
        assertTrue(UserInfoManager.loadUserInfo()?.accountId?.isNotEmpty() == true)
    }
}
