/*
 * Signs a user in on the server, opens the message list and checks that it shows three messages.
 * It also checks that the server's unread count drops from 3 to 0 once the list is shown. signIn
 * and post talk to the server synchronously with OkHttp on the test thread. waitUntil spins the
 * looper while the activity's own requests finish. Clicking the first two rows must start a video
 * detail page and a message detail page. signOut logs the user out after the test so the session
 * does not carry into other tests.
 */
package com.veldato.ralnono.business.mine.message

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.account.AccountTokenService
import app.user.UserInfoManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
import stubserver.StubServer
import com.veldato.ralnono.R
import com.veldato.ralnono.business.player.VideoDetailActivity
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

/** The message list (the Me tab's message entry) lists the user's messages newest first, marks them all read, and opens one. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class MessageListActivityTest {

    /** Signs in on the stand-in server by SMS code and installs the tokens, as a login leaves them; returns the access token. */
    private fun signIn(base: String, mobile: String): String {
        // Requesting a login code first makes the server hold a code for this mobile, which
        // StubServer.smsCode then returns for the login call.
        post(base, "apk/verification-code/mobile/login-code/get", "{\"mobile\":\"$mobile\"}")
        val o = post(base, "apk/oauth/mobile-login", "{\"mobile\":\"$mobile\",\"validationCode\":\"${StubServer.smsCode(mobile)}\"}")["data"].asJsonObject
        // Installing the tokens lets the activity's own requests carry this session.
        AccountTokenService.installTokens(o["accessToken"].asString, o["refreshToken"].asString, o["expiresIn"].asInt, "test")
        return o["accessToken"].asString
    }

    /**
     * Wraps data as {"data": ...}, adds a bearer header only when a token is given, and parses the
     * body as a JSON object. A missing body throws at the !!, and use closes the response.
     */
    private fun post(base: String, path: String, data: String, token: String? = null): JsonObject {
        val b = Request.Builder().url(base + path).post(RequestBody.create(MediaType.parse("application/json"), "{\"data\":$data}"))
        if (token != null) b.header("Authorization", "Bearer $token")
        return OkHttpClient().newCall(b.build()).execute().use { JsonParser.parseString(it.body()!!.string()).asJsonObject }
    }

    /**
     * Advances the looper 100 ms and sleeps 5 ms per round until the condition holds or 15 000 ms
     * pass; it never fails by itself.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    /**
     * Logging out and idling the looper run the logout's posted work before the next test starts.
     */
    @After
    fun signOut() {
        UserInfoManager.logout()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun listMarksAllReadAndOpensAMessage() {
        val base = TestDevice.pointAtStubServer()
        val token = signIn(base, "13911110005")
        // Each call asks the server anew, so the wait below sees the count change as the list
        // marks messages read.
        fun unread() = post(base, "apk/message/status", "{}", token)["data"].asJsonObject["newMsgNum"].asInt
        assertEquals(3, unread())

        // as the Me tab's ivMsgCenter opens it
        val activity = Robolectric.buildActivity(MessageListActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), MessageListActivity::class.java)).setup().get()
        activity.findViewById<View>(R.id.btnAll).requestFocus()
        val list = activity.findViewById<RecyclerView>(R.id.mRecyclerView)
        // Waits for both the three attached rows and the server-side count reaching 0, since
        // marking read can finish before or after layout.
        waitUntil { list.childCount == 3 && unread() == 0 }
        assertEquals(3, list.adapter?.itemCount)
        assertEquals(0, unread())

        // the newest is a link message (opens its detail page), the next a text message
        list.getChildAt(0).performClick()
        // nextStartedActivity pops the recorded launches one at a time, so it is read right after
        // each click to pair each intent with its row.
        val page = shadowOf(activity).nextStartedActivity
        assertEquals(VideoDetailActivity::class.java.name, page.component?.className)
        assertEquals("E1006", page.getStringExtra("episodeNo"))
        list.getChildAt(1).performClick()
        val detail = shadowOf(activity).nextStartedActivity
        assertEquals(MessageDetailActivity::class.java.name, detail.component?.className)
        assertEquals("新片上线", detail.getStringExtra("msg_title"))
    }
}
