/*
 * Opens the CD key page in ContainerStandActivity with an intent from CdKeyFragment.buildIntent
 * and drives it through its views on Robolectric's main looper. The first test only types on the
 * on-screen keyboard. The second signs in against StubServer with direct OkHttp calls, then
 * installs the tokens and exchanges one key twice. It then opens the records page from the help
 * button. Replies come back off the main thread, so waitUntil idles the looper in small steps
 * until a condition holds or fifteen seconds pass. The @After hook logs out so no session carries
 * over.
 */
package exchange

import android.os.Looper
import android.widget.EditText
import android.widget.TextView
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.session.SessionStore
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

import android.os.SystemClock
import app.dialog.ExchangeCodeDialog
import java.time.Duration
import com.veldato.ralnono.R
import com.veldato.ralnono.business.fragments.container.ContainerStandActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice

/** The CD key page opens through PageRouter with a given code, and its keyboard types into the field. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class CdKeyFragmentTest {

    @Test
    fun givenCodeIsShownAndKeysTypeAndDelete() {
        TestDevice.pointAtStubServer()
        // The code given to buildIntent must show up in the input field, and the placeholder then
        // hides.
        val activity = Robolectric.buildActivity(ContainerStandActivity::class.java, CdKeyFragment.buildIntent("VIP2026A"))
            .setup().get()
        // Idling runs whatever the fragment posted during setup before its views are read.
        shadowOf(Looper.getMainLooper()).idle()
        val field = activity.findViewById<EditText>(R.id.etInput)
        assertEquals("VIP2026A", field.text.toString())
        assertEquals(View.GONE, activity.findViewById<TextView>(R.id.tvPlaceHolder).visibility)

        val keys = activity.findViewById<RecyclerView>(R.id.rvKeyboard)
        // twelve keys of 160 make the 1920-wide design: the first row's last key (L) is whole
        val l = keys.findViewHolderForAdapterPosition(11)!!.itemView
        // The twelfth key must be exactly dpToPx(160) wide and end inside the keyboard list's
        // width.
        assertTrue(l.width == app.device.dpToPx(160) && l.right <= keys.width)
        // Position 0 types A and position 26 types 0, each appended after the given code; the
        // delete button then removes only the last character.
        keys.findViewHolderForAdapterPosition(0)!!.itemView.performClick()   // A
        keys.findViewHolderForAdapterPosition(26)!!.itemView.performClick()  // 0
        assertEquals("VIP2026AA0", field.text.toString())
        activity.findViewById<View>(R.id.btnDeleteBtn).performClick()
        assertEquals("VIP2026AA", field.text.toString())
    }

    /** Signs in on the stand-in server by SMS code and installs the tokens, as a login leaves them; returns the access token. */
    private fun signIn(base: String, mobile: String): String {
        // The code request comes first so the server holds a code for this number, which smsCode
        // then reads for the login call.
        post(base, "apk/verification-code/mobile/login-code/get", "{\"mobile\":\"$mobile\"}")
        val o = post(base, "apk/oauth/mobile-login", "{\"mobile\":\"$mobile\",\"validationCode\":\"${StubServer.smsCode(mobile)}\"}")["data"].asJsonObject
        // The tokens and expiresIn come from the data object of the login reply.
        AccountTokenService.installTokens(o["accessToken"].asString, o["refreshToken"].asString, o["expiresIn"].asInt, "test")
        return o["accessToken"].asString
    }

    private fun post(base: String, path: String, data: String, token: String? = null): JsonObject {
        // Every body is wrapped as {"data": ...}, and an Authorization bearer header is added only
        // when a token is passed.
        val b = Request.Builder().url(base + path).post(RequestBody.create(MediaType.parse("application/json"), "{\"data\":$data}"))
        if (token != null) b.header("Authorization", "Bearer $token")
        // The call blocks until the reply arrives, and use closes the response after its body is
        // parsed; a reply without a body fails at !!.
        return OkHttpClient().newCall(b.build()).execute().use { JsonParser.parseString(it.body()!!.string()).asJsonObject }
    }

    private fun waitUntil(condition: () -> Boolean) {
        // Returns either when the condition holds or after fifteen seconds; it never fails by
        // itself, so a timeout shows up in the assertion that follows.
        val deadline = System.currentTimeMillis() + 15_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            // Each round moves the main looper on by 100 ms, then sleeps 5 ms of real time so
            // background threads can deliver their replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    @After
    fun signOut() {
        // Logging out keeps one test's session from reaching the next; idle runs what logout posts
        // to the main thread.
        UserInfoManager.logout()
        shadowOf(Looper.getMainLooper()).idle()
    }


    @Test
    fun goodKeyIsExchangedOnceAndListedInTheRecords() {
        // pointAtStubServer returns the server's base URL, which signIn uses for its direct calls.
        TestDevice.pointAtStubServer().let { signIn(it, "13911110007") }
        val activity = Robolectric.buildActivity(ContainerStandActivity::class.java, CdKeyFragment.buildIntent("VIP2026C"))
            .setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // Reads the title of the dialog tagged RedeemCdkeyDialog, or gives null while no such
        // dialog is shown.
        fun dialogTitle(): String? = (activity.supportFragmentManager.findFragmentByTag("RedeemCdkeyDialog") as? ExchangeCodeDialog)
            ?.view?.findViewById<TextView>(com.veldato.tvlog.R.id.tvTitle)?.text?.toString()

        activity.findViewById<View>(R.id.btnActivateBtn).performClick()
        waitUntil { dialogTitle() == "兑换成功" }
        assertEquals("兑换成功", dialogTitle())

        // closed, then the same key again: refused with the server's message
        activity.supportFragmentManager.findFragmentByTag("RedeemCdkeyDialog")!!.requireView().findViewById<View>(R.id.btnConfirm).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        SystemClock.sleep(600)
        activity.findViewById<View>(R.id.btnActivateBtn).performClick()
        // The wait takes any shown title other than the first one, so a wrong message fails on the
        // assertion below rather than timing out.
        waitUntil { dialogTitle() != null && dialogTitle() != "兑换成功" }
        assertEquals("兑换码已被使用", dialogTitle())

        // the help button opens the exchange records, which list the exchange
        activity.findViewById<View>(R.id.btnInstructionsBtn).performClick()
        // The help button only starts an activity; the test takes that intent from the shadow and
        // builds the records screen from it.
        val records = Robolectric.buildActivity(ContainerStandActivity::class.java, shadowOf(activity).nextStartedActivity).setup().get()
        val list = records.findViewById<RecyclerView>(R.id.cdkeyRecordsRecyclerView)
        // Exactly one row is expected after the two presses on the same key.
        waitUntil { list.childCount == 1 }
        assertEquals(1, list.adapter?.itemCount)
        assertEquals(1, list.childCount)
    }
}
