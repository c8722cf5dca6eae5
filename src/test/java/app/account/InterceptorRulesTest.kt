// Pending (data part): moves to src/test/java once the classes it runs through are in the build
// (they wait for MainApplicationLike and app/device/RuntimeFlagsKt).
package app.account

import android.os.Looper
import app.intercept.LogoutInterceptor
import app.session.SessionStore
import com.google.gson.JsonParser
import com.veldato.common.utils.SpUtils
import okhttp3.Interceptor
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.StubServer
import stubserver.TestDevice

/** The rules of VisitorAuthInterceptor (visitor token fetched, 4008 refreshed) and LogoutInterceptor (daily logout point). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class InterceptorRulesTest {
    private lateinit var base: String

    @Before
    fun pointAtServer() {
        base = TestDevice.pointAtStubServer()
        SessionStore.token = base
        // stored values outlive a test in this JVM: start as a visitor without a token
        SpUtils.removeKey("visitor_access_token")
    }

    private fun returnCode(interceptor: Interceptor, path: String): Int {
        // as in the app (BaseApiService), AuthInterceptor follows; it buffers each answer whole
        val client = OkHttpClient.Builder().addInterceptor(interceptor).addInterceptor(AuthInterceptor()).build()
        val request = Request.Builder().url(base + path)
            .post(RequestBody.create(MediaType.parse("application/json"), "{\"data\":{}}")).build()
        client.newCall(request).execute().use {
            return JsonParser.parseString(it.body()!!.string()).asJsonObject["returnCode"].asInt
        }
    }

    @Test
    fun visitorWithoutTokenGetsOneFromTheServer() {
        assertEquals("", SpUtils.getString("visitor_access_token"))
        assertEquals(200, returnCode(VisitorAuthInterceptor(), "apk/content/channels"))
        assertTrue(SpUtils.getString("visitor_access_token").startsWith("vat-"))
        assertEquals(200, returnCode(VisitorAuthInterceptor(), "apk/message/status"))
    }

    @Test
    fun expiredVisitorTokenIsRefreshedAndTheCallRetried() {
        returnCode(VisitorAuthInterceptor(), "apk/content/channels")
        SpUtils.put("visitor_access_token", "stale")
        assertEquals(200, returnCode(VisitorAuthInterceptor(), "apk/message/status"))
        assertNotEquals("stale", SpUtils.getString("visitor_access_token"))
    }

    @Test
    fun loginOlderThanTheLastLogoutPointIsCleared() {
        SpUtils.put("HUAZHU_LOGINOUT_TIME", "14:00")
        SpUtils.put("USER_LOGIN_TIME", System.currentTimeMillis())
        returnCode(LogoutInterceptor(), "apk/content/channels")
        shadowOf(Looper.getMainLooper()).idle()
        assertNotEquals(0L, SpUtils.getLong("USER_LOGIN_TIME", 0L))

        SpUtils.put("USER_LOGIN_TIME", System.currentTimeMillis() - 2 * 24 * 3600 * 1000L)
        returnCode(LogoutInterceptor(), "apk/content/channels")
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(0L, SpUtils.getLong("USER_LOGIN_TIME", 0L))
    }
}
