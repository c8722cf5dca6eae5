/*
 * Checks SignedContractManagementActivity two ways. First it loads and shows the contract's
 * details, with the other layout hidden. Then, signed in, it cancels the contract through two
 * dialogs in a row: UnsignedFirstConfirmDialog first, then NetworkLostDialog3. After the second
 * confirmation the page swaps contentLayout for changelessLayout. Its wait loops call idle(),
 * which runs only work already due and does not move the looper's clock, while the sleeps give
 * network replies time to come back. signOut logs out after every test.
 */
package com.veldato.ralnono.business.mine.consumption

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.account.AccountTokenService
import app.dialog.NetworkLostDialog3
import app.dialog.UnsignedFirstConfirmDialog
import app.session.SessionStore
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
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice

/** The renewal contract page loads the user's contract from the server and shows its details. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class SignedContractManagementActivityTest {

    @Test
    fun contractDetailsAreShown() {
        TestDevice.pointAtStubServer()
        val activity = Robolectric.buildActivity(SignedContractManagementActivity::class.java).setup().get()
        val content = activity.findViewById<View>(R.id.contentLayout)
        val deadline = System.currentTimeMillis() + 15_000
        // Waits up to 15 s for the loaded contract to make the content visible.
        while (content.visibility != View.VISIBLE && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
        assertEquals(View.VISIBLE, content.visibility)
        // The two layouts are exclusive: with a contract shown, changelessLayout stays gone.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.changelessLayout).visibility)
        // Checks the formatted signing time label as the page builds it from the server's
        // contract.
        assertEquals("签约时间：2026-12-01 10:00:00", activity.findViewById<TextView>(R.id.tv_contract_time).text.toString())
    }

    /**
     * Same loop as above: up to 15 s, running only main-looper work already due on each round.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(5)
        }
    }

    /** Signs in on the stand-in server by SMS code and installs the tokens, as a login leaves them. */
    private fun signIn(base: String, mobile: String) {
        val client = OkHttpClient()
        // Each body wraps the payload as {"data": …}; the reply is parsed as a JSON object and the
        // response closed by use.
        fun post(path: String, data: String): JsonObject = client.newCall(Request.Builder().url(base + path)
            .post(RequestBody.create(MediaType.parse("application/json"), "{\"data\":$data}")).build()).execute()
            .use { JsonParser.parseString(it.body()!!.string()).asJsonObject }
        post("apk/verification-code/mobile/login-code/get", "{\"mobile\":\"$mobile\"}")
        // Logs in with the code StubServer.smsCode holds for this mobile, then installs the tokens
        // with "test" as the last argument.
        val o = post("apk/oauth/mobile-login", "{\"mobile\":\"$mobile\",\"validationCode\":\"${StubServer.smsCode(mobile)}\"}")["data"].asJsonObject
        AccountTokenService.installTokens(o["accessToken"].asString, o["refreshToken"].asString, o["expiresIn"].asInt, "test")
    }

    @After
    fun signOut() {
        UserInfoManager.logout()
        // Runs whatever the logout posted before the next test starts.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun contractIsUnsignedAfterBothConfirmations() {
        // This test signs in with its own mobile, so the server cancels that account's contract.
        signIn(TestDevice.pointAtStubServer(), "13911110004")
        val activity = Robolectric.buildActivity(SignedContractManagementActivity::class.java).setup().get()
        waitUntil { activity.findViewById<View>(R.id.contentLayout).visibility == View.VISIBLE }

        activity.findViewById<View>(R.id.btnUnSigned).performClick()
        // Lets the first confirmation dialog be added before the fragments are searched.
        shadowOf(Looper.getMainLooper()).idle()
        val fm = activity.supportFragmentManager
        // single() fails if the dialog is missing or shown twice; its OK button leads to the
        // second confirmation.
        fm.fragments.filterIsInstance<UnsignedFirstConfirmDialog>().single().requireView().findViewById<View>(R.id.btn_ok).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The second dialog's confirm button sends the cancellation.
        fm.fragments.filterIsInstance<NetworkLostDialog3>().single().requireView().findViewById<View>(R.id.btn_confirm).performClick()

        // Once the server answers, the page must show changelessLayout instead of the details.
        waitUntil { activity.findViewById<View>(R.id.changelessLayout).visibility == View.VISIBLE }
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.changelessLayout).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.contentLayout).visibility)
    }
}
