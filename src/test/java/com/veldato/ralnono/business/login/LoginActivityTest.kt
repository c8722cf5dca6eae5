/*
 * Drives LoginActivity's three sign-in routes against the server that TestDevice.pointAtStubServer
 * sets up: a QR code confirmed from outside, an SMS code typed on the number pad, and one-click
 * login from a stored last account. Each test builds the activity with Robolectric and acts on it
 * through views, direct onClick calls or reflection. waitUntil then turns the paused main looper
 * until the activity reacts to replies arriving from other threads. UserInfoManager and SpUtils
 * hold process-wide state, so signOut clears the stored last account and the login after every
 * test.
 */
package com.veldato.ralnono.business.login

import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.user.UserInfoManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.veldato.common.utils.SpUtils
import com.veldato.common.utils.window.EasyWindow
import com.veldato.common.utils.window.ToastWindow
import com.veldato.ralnono.R
import com.veldato.ralnono.business.home.user.login.LastUserInfo
import com.veldato.ralnono.widget.login.NumberPadView
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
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
import stubserver.StubServer
import stubserver.TestDevice
import java.net.URL
import java.time.Duration

/** QR login: the page shows the server's code, polls, and once the code is confirmed on the server the user is signed in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class LoginActivityTest {

    /**
     * Gives the condition up to 20 s: each round advances the paused main looper by 100 ms, so
     * posted and delayed work such as polling runs, then sleeps 5 ms for network threads. A
     * timeout returns quietly, and the assertion that follows reports the failure.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    @After
    fun signOut() {
        // Removes the account that oneClickLoginSignsInTheLastAccount stores, so no other test
        // sees a last account.
        SpUtils.removeKey("last_login_user_info")
        UserInfoManager.logout()
        // Runs whatever logout posted, so the next test starts with an empty main queue.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun confirmedQrCodeSignsTheUserIn() {
        // The returned base URL is needed below to reach the server's confirm endpoint directly.
        val base = TestDevice.pointAtStubServer()
        // as the top bar's login button opens it
        val controller = Robolectric.buildActivity(LoginActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)).setup()
        val activity = controller.get()
        // the code's request id, which the page polls with (the code's URL carries it)
        val field = LoginActivity::class.java.getDeclaredField("tvLoginRequestId").apply { isAccessible = true }
        // tvLoginRequestId is private and read by reflection; it turns non-blank only once the QR
        // request has returned, and its value is the id the confirm call must name.
        waitUntil { (field.get(activity) as String).isNotBlank() }
        assertEquals(View.VISIBLE, activity.findViewById<ImageView>(R.id.iv_big_qr_code).visibility)
        // Before the confirm call nobody is signed in, so the later login can only come from the
        // polling seeing the confirmation.
        assertTrue(!UserInfoManager.isLoggedIn())

        // the phone that scanned the code confirms it
        URL(base + "stub/qr/confirm?id=" + field.get(activity)).readText()

        // The activity finishes itself after a poll returns the confirmed code, so isFinishing
        // marks the end of the polling loop.
        waitUntil { activity.isFinishing }
        assertTrue(UserInfoManager.isLoggedIn())
        assertTrue(activity.isFinishing)
        // A non-empty accountId shows the user's profile was stored, not only the login flag.
        assertTrue(UserInfoManager.loadUserInfo()?.accountId?.isNotEmpty() == true)
    }

    private fun lastToast(): String {
        // easyWindow is a static field, which is why get(null) works; if no toast has been shown,
        // the cast of a null value throws, which lastToastOrNull relies on.
        val window = ToastWindow::class.java.getDeclaredField("easyWindow").apply { isAccessible = true }.get(null) as EasyWindow<*>
        return window.findViewById<TextView>(android.R.id.message).text.toString()
    }

    @Test
    fun smsCodeLoginRefusesAWrongCodeWithTheServersMessageAndAcceptsTheRightOne() {
        TestDevice.pointAtStubServer()
        val activity = Robolectric.buildActivity(LoginActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)).setup().get()
        // Focusing the phone row is what brings up the number pad checked next.
        activity.findViewById<View>(R.id.cl_phone_item).requestFocus()
        val pad = activity.findViewById<NumberPadView>(R.id.number_pad)
        assertEquals(View.VISIBLE, pad.visibility)
        fun press(digits: String) = digits.forEach {
            // Each digit is mapped to a view named btn_tv_<digit>, looked up by name, and handed
            // straight to pad.onClick, bypassing touch and key dispatch.
            pad.onClick(pad.findViewById(activity.resources.getIdentifier("btn_tv_$it", "id", activity.packageName)))
        }
        val mobile = "13911110001"
        press(mobile)
        // The action button requests the SMS code; the pad switches to State.Code once the request
        // is answered.
        pad.onClick(pad.findViewById(R.id.number_pad_action))
        waitUntil { pad.currentState == NumberPadView.State.Code }
        // Reads the code the server issued for this number; !! fails the test if none was issued.
        val code = StubServer.smsCode(mobile)!!

        // Picks six digits sure to differ from the real code: 111111 when the code is 000000,
        // otherwise 000000. No action button is pressed, so the digits alone must submit the
        // entry.
        press(if (code == "000000") "111111" else "000000")
        // Polls through lastToastOrNull because the toast window may not exist yet.
        waitUntil { lastToastOrNull() == "验证码错误" }
        assertEquals("验证码错误", lastToast())
        assertTrue(!UserInfoManager.isLoggedIn())

        // The pad must take a fresh entry after the refusal; the correct code then signs in with
        // this mobile.
        press(code)
        waitUntil { activity.isFinishing }
        assertTrue(UserInfoManager.isLoggedIn())
        assertEquals(mobile, UserInfoManager.loadUserInfo()?.mobile)
    }

    /**
     * Any failure to read the toast, including no toast shown yet, counts as no message.
     */
    private fun lastToastOrNull(): String? = try { lastToast() } catch (e: Exception) { null }

    @Test
    fun oneClickLoginSignsInTheLastAccount() {
        // This test also needs the base URL for its own HTTP calls.
        val base = TestDevice.pointAtStubServer()
        // the last account as a former login left it: its refresh token is still valid on the server
        val mobile = "13911110002"
        val client = OkHttpClient()
        // Every request body wraps the payload as {"data": …}, and the reply is parsed as a JSON
        // object; the response is closed by use.
        fun post(path: String, data: String): JsonObject = client.newCall(Request.Builder().url(base + path)
            .post(RequestBody.create(MediaType.parse("application/json"), "{\"data\":$data}")).build()).execute()
            .use { JsonParser.parseString(it.body()!!.string()).asJsonObject }
        post("apk/verification-code/mobile/login-code/get", "{\"mobile\":\"$mobile\"}")
        // Logs in the way the app would, with the code the server just issued, to obtain a refresh
        // token the server accepts.
        val oauth = post("apk/oauth/mobile-login", "{\"mobile\":\"$mobile\",\"validationCode\":\"${StubServer.smsCode(mobile)}\"}")["data"].asJsonObject
        // The blank first field, the mobile and the refresh token form the stored last account
        // that the one-click button signs in with.
        SpUtils.put("last_login_user_info", LastUserInfo("", mobile, oauth["refreshToken"].asString))

        val activity = Robolectric.buildActivity(LoginActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), LoginActivity::class.java)).setup().get()
        // The click alone starts the login; finishing the activity is the sign it succeeded.
        activity.findViewById<View>(R.id.btn_one_click_login).performClick()

        waitUntil { activity.isFinishing }
        assertTrue(UserInfoManager.isLoggedIn())
        assertEquals(mobile, UserInfoManager.loadUserInfo()?.mobile)
    }
}
