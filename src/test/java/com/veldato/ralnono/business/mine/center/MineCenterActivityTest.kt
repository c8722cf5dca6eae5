/*
 * Checks MineCenterActivity's account card and its account dialog. The first test only writes user
 * info through UserInfoManager and checks the name and membership text the card shows. The second
 * signs in through the server's SMS route, installs the tokens, then opens the dialog found by the
 * tag "AccountManagerDialog". In that dialog, switching account starts LoginActivity and keeps the
 * login, while exiting ends it. The main looper is idled after every click so the dialog's
 * fragment transaction and click handlers have run before anything is looked up or asserted.
 */
package com.veldato.ralnono.business.mine.center

import android.os.Looper
import android.view.View
import android.widget.TextView
import app.account.AccountTokenService
import app.session.SessionStore
import app.user.UserInfoManager
import com.veldato.ralnono.R
import com.veldato.ralnono.business.login.LoginActivity
import com.veldato.ralnono.data.rsp.UserInfoRsp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import stubserver.StubServer
import org.robolectric.annotation.Config
import stubserver.TestDevice

/** The Me center card shows the stored user: name, and for a member the end date of the membership. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class MineCenterActivityTest {

    @Test
    fun cardShowsTheStoredMember() {
        TestDevice.pointAtStubServer()
        // Only the stored user is set here; the card reads "小明" from it without any sign-in.
        UserInfoManager.updateUserInfo(
            UserInfoRsp("42", null, 1767225600000L, null, "13800000000", "小明", "u", "", 1, 1, null)
        )
        val activity = Robolectric.buildActivity(MineCenterActivity::class.java).setup().get()

        assertEquals("小明", activity.findViewById<TextView>(R.id.tv_name).text.toString())
        val vip = activity.findViewById<TextView>(R.id.tv_vip).text.toString()
        // The text must begin with the mine_vip_desc_1 string and contain "年", so the exact format
        // of the end date is left open.
        assertTrue(vip, vip.startsWith(activity.getString(R.string.mine_vip_desc_1)) && vip.contains("年"))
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
        // The code comes from StubServer.smsCode for the same mobile just asked for, so the login
        // is accepted.
        val o = post("apk/oauth/mobile-login", "{\"mobile\":\"$mobile\",\"validationCode\":\"${StubServer.smsCode(mobile)}\"}")["data"].asJsonObject
        // Installs the returned access token, refresh token and expiresIn, with "test" as the last
        // argument, as a completed login would.
        AccountTokenService.installTokens(o["accessToken"].asString, o["refreshToken"].asString, o["expiresIn"].asInt, "test")
    }

    @Test
    fun accountDialogSwitchesAccountAndLogsOut() {
        // Signs in first so that isLoggedIn holds and the dialog acts on a real session.
        signIn(TestDevice.pointAtStubServer(), "13911110003")
        // Overwrites the stored profile after the sign-in, so the card shows this user, whose
        // mobile differs from the signed-in number.
        UserInfoManager.updateUserInfo(
            UserInfoRsp("43", null, 0L, null, "13800000001", "小红", "u", "", 0, 3, null)
        )
        val activity = Robolectric.buildActivity(MineCenterActivity::class.java).setup().get()
        val account = activity.findViewById<View>(R.id.cl_account)

        account.performClick()
        // Lets the dialog fragment be added; without it findFragmentByTag returns null and !!
        // fails.
        shadowOf(Looper.getMainLooper()).idle()
        activity.supportFragmentManager.findFragmentByTag("AccountManagerDialog")!!.requireView()
            .findViewById<View>(R.id.btn_switch_account).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        val login = shadowOf(activity).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        // The isChooseAccount extra marks the login page as opened to choose an account, and the
        // current login stays in place.
        assertTrue(login.getBooleanExtra("isChooseAccount", false))
        assertTrue(UserInfoManager.isLoggedIn())

        // The dialog is opened a second time to reach its exit button.
        account.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        activity.supportFragmentManager.findFragmentByTag("AccountManagerDialog")!!.requireView()
            .findViewById<View>(R.id.btn_switch_exit).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(UserInfoManager.isLoggedIn())
        assertNull(UserInfoManager.loadUserInfo())
        // Exiting logs out, clears the stored user and closes the center page.
        assertTrue(activity.isFinishing)
    }
}
