/*
 * Opens the H5 page from a deep-link URI whose type is 901 and whose URL parameter carries the
 * page address. It then inspects the MddWebView through Robolectric's shadow. buildStartIntent
 * turns the URI into an intent for ContainerStandActivity, and idling the main looper lets the
 * page load. The bridge tests call the registered "android" interface as page script would. They
 * then read the last JavaScript the view evaluated to see whether an answer went back.
 */
package web

import android.net.Uri
import android.os.Looper
import app.account.BaseApiService
import app.device.buildStartIntent
import com.veldato.ralnono.R
import com.veldato.ralnono.business.fragments.container.ContainerStandActivity
import com.veldato.ralnono.business.webview.MddWebView
import com.veldato.ralnono.business.webview.jsbridge.MddJavascriptInterface
import org.junit.Assert.assertTrue
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** An H5 link (type 901) opens the H5 page, which loads the link's URL into its web view. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class H5FragmentTest {

    @Test
    fun h5LinkLoadsItsUrl() {
        val page = "https://example.com/act/index.html?id=7"
        val intent = buildStartIntent(RuntimeEnvironment.getApplication(),
            Uri.parse("mdd://ralnono.veldato.com.cn/page?type=901&URL=" + Uri.encode(page)), false)!!
        val activity = Robolectric.buildActivity(ContainerStandActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val webView = activity.findViewById<MddWebView>(R.id.webView)
        // The loaded URL must equal the decoded page address, query included.
        assertEquals(page, shadowOf(webView).lastLoadedUrl)
    }

    @Test
    fun jsBridgeAnswersThePagesCall() {
        // Unlike the first test's page, this one sits under serverBaseUrl, the origin the bridge
        // answers in this test.
        val page = BaseApiService.serverBaseUrl() + "act/index.html?id=8"
        val intent = buildStartIntent(RuntimeEnvironment.getApplication(),
            Uri.parse("mdd://ralnono.veldato.com.cn/page?type=901&URL=" + Uri.encode(page)), false)!!
        val activity = Robolectric.buildActivity(ContainerStandActivity::class.java, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val webView = activity.findViewById<MddWebView>(R.id.webView)

        // as the page's script calls window.android.callAndroid(...)
        val bridge = shadowOf(webView).getJavascriptInterface("android") as MddJavascriptInterface
        // The request names the callback id cb7, and the answer must call onResponse with that
        // same id.
        bridge.callAndroid("{\"id\":\"cb7\",\"action\":\"GET_OPEN_SOURCE\",\"data\":{}}")
        shadowOf(Looper.getMainLooper()).idle()

        val answer = shadowOf(webView).lastEvaluatedJavascript
        assertTrue(answer, answer.startsWith("window.MddJsBridge && window.MddJsBridge.onResponse(\"cb7\","))
        // The reply JSON must carry code "200" and isWebView true.
        assertTrue(answer, answer.contains("\"code\":\"200\"") && answer.contains("\"isWebView\":true"))
    }

    @Test
    fun jsBridgeAnswersNoPageFromAnotherOrigin() {
        // Two cases share one body. In the first, the page is loaded from example.com from the
        // start. In the second, a page under the server base URL loads an example.com address
        // before the call.
        for (navigatedAway in listOf(false, true)) {
            val page = if (navigatedAway) BaseApiService.serverBaseUrl() + "act/index.html" else "https://example.com/act/index.html"
            val intent = buildStartIntent(RuntimeEnvironment.getApplication(),
                Uri.parse("mdd://ralnono.veldato.com.cn/page?type=901&URL=" + Uri.encode(page)), false)!!
            val activity = Robolectric.buildActivity(ContainerStandActivity::class.java, intent).setup().get()
            shadowOf(Looper.getMainLooper()).idle()
            val webView = activity.findViewById<MddWebView>(R.id.webView)
            if (navigatedAway) webView.loadUrl("https://example.com/other.html")

            val bridge = shadowOf(webView).getJavascriptInterface("android") as MddJavascriptInterface
            bridge.callAndroid("{\"id\":\"cb9\",\"action\":\"GET_OPEN_SOURCE\",\"data\":{}}")
            shadowOf(Looper.getMainLooper()).idle()
            // In both cases the view has evaluated no JavaScript, so the call got no answer.
            assertNull(shadowOf(webView).lastEvaluatedJavascript)
        }
    }
}
