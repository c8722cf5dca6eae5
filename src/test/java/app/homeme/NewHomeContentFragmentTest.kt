/*
 * Opens home against the stub server and waits until the current page shows an item title. It then
 * checks that the page holds its own channel's column and item labels and none from other
 * channels. Finally it clicks the item tagged with episode E1001 and reads the started intent from
 * the shadow application. views flattens the view tree and texts gathers the TextView texts from
 * it; both accept a missing page so the wait can poll before the pager exists.
 */
package app.homeme

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.ViewPager
import com.veldato.ralnono.R
import com.veldato.ralnono.business.home.HomeActivity
import com.veldato.ralnono.business.home.adapter.ContentViewPagerAdapter
import com.veldato.ralnono.business.player.VideoDetailActivity
import com.veldato.ralnono.data.rsp.ContentColumnsRsp
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice
import java.time.Duration

/** A home tab shows the server's columns of its own channel; an item of a column opens its detail page. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class NewHomeContentFragmentTest {

    @Before
    fun pointAtServer() {
        TestDevice.pointAtStubServer()
    }

    /**
     * Pre-order list: the view itself first, then each child's subtree in order.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * A null view gives an empty list instead of failing.
     */
    private fun texts(view: View?): List<String> =
        view?.let { views(it).filterIsInstance<TextView>().map { t -> t.text.toString() } } ?: emptyList()

    /**
     * Allows 20 s, longer than the 15 s used elsewhere.
     */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    @Test
    fun theTabShowsItsChannelsColumnsAndAnItemOpensTheDetailPage() {
        val home = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.createHomeIntent()).setup().get()
        // Resolved anew on each call through the ViewPager's adapter; any missing step along the
        // way gives null.
        fun page(): View? = ((home.findViewById<ViewPager>(R.id.viewPager)?.adapter as? ContentViewPagerAdapter)
            ?.currentFragment as? NewHomeContentFragment)?.view
        waitUntil { "山河故人" in texts(page()) }
        // 精选 (the start tab of stubs/server/data.json): its first column and items, no other channel's
        val shown = texts(page())
        // shown.toString() is the failure message, so a failure prints every text the page held.
        assertTrue(shown.toString(), "热播推荐" in shown && "山河故人" in shown)
        assertFalse(shown.toString(), "院线大片" in shown || "综艺热播" in shown)

        // The clickable view whose tag is the Recommend bean for E1001; first throws
        // NoSuchElementException when none matches.
        val item = views(page()!!).first {
            (it.getTag(R.id.item_home_content_data_bean) as? ContentColumnsRsp.Recommend)?.episodeNo == "E1001" && it.hasOnClickListeners()
        }
        val app = RuntimeEnvironment.getApplication()
        // Drains earlier started activities so the next read belongs to this click.
        while (shadowOf(app).nextStartedActivity != null) Unit
        item.performClick()
        val started = shadowOf(app).nextStartedActivity
        assertEquals(VideoDetailActivity::class.java.name, started.component?.className)
        assertEquals("E1001", started.getStringExtra("episodeNo"))
    }
}
