/*
 * Checks MyCouponActivity against the server's coupons. The first test turns a link of type 1101
 * into an intent and checks that the unused list shows the server's two coupons in order. The
 * second signs in, loads the trigger configuration and sets TriggerHelper.rewardReady. Resuming
 * the page then receives a third coupon. Using the member card removes it from the unused list and
 * puts it on the used tab. The finally block resets rewardReady and the reward config, because
 * TriggerHelper is shared by the whole process.
 */
package com.veldato.ralnono.business.mine.coupon

import android.net.Uri
import android.os.Looper
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.device.buildStartIntent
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

import android.view.View
import app.device.TriggerHelper
import kotlinx.coroutines.runBlocking
import lazyload.AppStatusViewModel
import com.veldato.ralnono.R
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

/** The coupon link (type 1101) opens My coupons, which lists the server's unused coupons. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class MyCouponActivityTest {

    @Test
    fun couponLinkListsTheServersCoupons() {
        TestDevice.pointAtStubServer()
        // buildStartIntent resolves the link to an intent; !! fails if it resolves to none. The
        // activity is then built with that intent's extras.
        val intent = buildStartIntent(RuntimeEnvironment.getApplication(),
            Uri.parse("mdd://ralnono.veldato.com.cn/page?type=1101"), false)!!
        val activity = Robolectric.buildActivity(MyCouponActivity::class.java, intent).setup().get()
        val list = activity.findViewById<RecyclerView>(R.id.rvCoupons)
        val deadline = System.currentTimeMillis() + 15_000
        // Waits up to 15 s until both coupon rows are laid out, not only counted by the adapter.
        while (list.childCount < 2 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        // the two coupons of stubs/server/data.json
        assertEquals(2, list.adapter?.itemCount)
        // Order matters: the 5元 coupon comes first, then the 7天 member card.
        assertEquals("5元代金券", list.getChildAt(0).findViewById<TextView>(R.id.tvTitle).text.toString())
        assertEquals("7天会员卡", list.getChildAt(1).findViewById<TextView>(R.id.tvTitle).text.toString())
    }

    /** Signs in on the stand-in server by SMS code and installs the tokens, as a login leaves them; returns the access token. */
    private fun signIn(base: String, mobile: String): String {
        // Asks for a code, logs in with the code StubServer.smsCode reports, then installs both
        // tokens with "test" as the last argument.
        post(base, "apk/verification-code/mobile/login-code/get", "{\"mobile\":\"$mobile\"}")
        val o = post(base, "apk/oauth/mobile-login", "{\"mobile\":\"$mobile\",\"validationCode\":\"${StubServer.smsCode(mobile)}\"}")["data"].asJsonObject
        AccountTokenService.installTokens(o["accessToken"].asString, o["refreshToken"].asString, o["expiresIn"].asInt, "test")
        // Also returns the access token, for calls that need the Authorization header.
        return o["accessToken"].asString
    }

    private fun post(base: String, path: String, data: String, token: String? = null): JsonObject {
        val b = Request.Builder().url(base + path).post(RequestBody.create(MediaType.parse("application/json"), "{\"data\":$data}"))
        // A Bearer header is added only when a token is passed.
        if (token != null) b.header("Authorization", "Bearer $token")
        // Each call wraps the payload as {"data": …} on a new client and parses the reply as a
        // JSON object; use closes the response.
        return OkHttpClient().newCall(b.build()).execute().use { JsonParser.parseString(it.body()!!.string()).asJsonObject }
    }

    /**
     * Up to 15 s, moving the main looper 100 ms per round and sleeping 5 ms so network replies can
     * land.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    @After
    fun signOut() {
        UserInfoManager.logout()
        // Runs whatever logout posted, so the next test starts clean.
        shadowOf(Looper.getMainLooper()).idle()
    }


    @Test
    fun triggerCouponIsReceivedAndAMemberCardIsUsed() {
        // The coupon trigger acts for a signed-in account, so this test signs in first with its
        // own mobile.
        TestDevice.pointAtStubServer().let { signIn(it, "13911110006") }
        // the trigger configuration the app fetches at start, and the flag a login sets
        AppStatusViewModel().refreshStatus()
        // getTriggerMsgTypes runs inside runBlocking and may return null, which orEmpty turns into
        // no entries. The wait ends once the APK_AFTER_BACK_FROM_PAY configuration holds an entry
        // whose second value is Int.MAX_VALUE.
        waitUntil { runBlocking { TriggerHelper.getTriggerMsgTypes("APK_AFTER_BACK_FROM_PAY") }.orEmpty().any { it.second == Int.MAX_VALUE } }
        // Set before the page is built, since the trigger fires when the page resumes.
        TriggerHelper.rewardReady = true
        try {
            val activity = Robolectric.buildActivity(MyCouponActivity::class.java, MyCouponActivity.newIntent()).setup().get()
            val list = activity.findViewById<RecyclerView>(R.id.rvCoupons)
            // Reads only laid-out rows, so it agrees with the list only after layout.
            fun titles() = (0 until list.childCount).map { list.getChildAt(it).findViewById<TextView>(R.id.tvTitle).text.toString() }
            // the resumed page fires the trigger: the server's coupon is received and the list reloads with it
            waitUntil { list.childCount == 3 }
            // The received 10元 coupon is added after the two existing ones.
            assertEquals(listOf("5元代金券", "7天会员卡", "10元代金券"), titles())

            // the member card is used in place; the unused list reloads without it
            list.getChildAt(1).performClick()
            // Waits on the adapter count, since the clicked row's view can stay laid out for a
            // moment after the list reloads.
            waitUntil { list.adapter?.itemCount == 2 }
            assertEquals(listOf("5元代金券", "10元代金券"), titles())

            // The used tab reloads the list with used coupons only.
            activity.findViewById<View>(R.id.tvTabUsed).performClick()
            waitUntil { titles() == listOf("7天会员卡") }
            assertEquals(listOf("7天会员卡"), titles())
        } finally {
            // Reset even when an assertion fails, so later tests do not start with a reward
            // pending or a stored reward config.
            TriggerHelper.rewardReady = false
            runBlocking { TriggerHelper.clearRewardConfig() }
        }
    }
}
