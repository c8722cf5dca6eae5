package web

import android.net.Uri
import android.os.Looper
import app.device.buildStartIntent
import com.veldato.ralnono.R
import com.veldato.ralnono.business.fragments.container.ContainerStandActivity
import com.veldato.ralnono.business.webview.MddWebView
import org.junit.Assert.assertEquals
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
        assertEquals(page, shadowOf(webView).lastLoadedUrl)
    }
}
