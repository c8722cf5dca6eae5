/*
 * Checks the app-link router. startByUrl starts the screen named by a link's type, and
 * buildStartIntent maps a parsed link to an intent, or to null. getRouteParam reads a link's
 * episode argument. The started activities are read back from Robolectric's shadow of the
 * application.
 */
package app.device

import android.net.Uri
import com.veldato.ralnono.business.home.HomeActivity
import com.veldato.ralnono.business.player.VideoDetailActivity
import com.veldato.ralnono.business.search.SearchActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class PageRouterTest {

    /**
     * Only links with this scheme and host are routed; a link with an http scheme and another host
     * starts nothing.
     */
    private val link = "mdd://ralnono.veldato.com.cn/page"

    /** An app link opens the screen its type names, with the link's arguments. */
    @Test
    fun appLinkOpensTheScreenOfItsType() {
        val app = RuntimeEnvironment.getApplication()
        startByUrl("$link?type=401&episodeNo=J01180", app)
        val started = shadowOf(app).nextStartedActivity
        assertEquals(VideoDetailActivity::class.java.name, started.component?.className)
        // getRouteParam returns the episodeNo value, "J01180".
        assertEquals("J01180", getRouteParam("$link?type=401&episodeNo=J01180"))
    }

    /** Type → screen; a link without a type goes home; unknown types and bad arguments go nowhere. */
    @Test
    fun linkTypesMapToScreens() {
        val app = RuntimeEnvironment.getApplication()
        // A null intent leaves the class name null, and that is what an unknown type or a bad
        // argument yields.
        fun target(query: String) = buildStartIntent(app, Uri.parse("$link?$query"), false)?.component?.className
        assertEquals(SearchActivity::class.java.name, target("type=301"))
        assertEquals(HomeActivity::class.java.name, target("type=100&channelId=3"))
        // A channelId that is not a number gives no intent, even though type 100 maps to
        // HomeActivity.
        assertNull(target("type=100&channelId=x"))
        assertNull(target("type=9999"))

        // With no query at all, the link opens HomeActivity.
        startByUrl(link, app)
        assertEquals(HomeActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        startByUrl("http://example.com/page?type=301", app)
        assertNull(shadowOf(app).nextStartedActivity)
    }
}
