/*
 * Finds special cards on the home list and checks where clicking them goes. The reservation card
 * opens a detail page while its button switches to cancel, and the rank card opens the rank page
 * with its id. The history card, once signed in, names the two latest records and plays the
 * second. home polls the RecyclerView, scrolling it 200 px each round until the matcher returns
 * something, and runs an optional callback each round. clickAndGetStarted reads the started intent
 * from the application's shadow. Cleanup empties local history and signs out.
 */
package com.veldato.ralnono.business.home

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.cache.EpisodeWatchHistory
import app.cache.getEpisodeWatchHistoryDao
import app.user.UserInfoManager
import com.veldato.ralnono.business.login.LoginActivity
import com.veldato.ralnono.R
import com.veldato.ralnono.business.player.FullScreenVideoPlayerActivity
import com.veldato.ralnono.business.player.VideoDetailActivity
import com.veldato.ralnono.business.rank.RankPlayActivity
import com.veldato.ralnono.business.record.RecordActivity
import com.veldato.ralnono.data.rsp.ContentColumnsRsp
import com.veldato.ralnono.widget.home.item.newview.NewHomeHistoryItemView
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice
import java.net.URL
import java.time.Duration

/** The home's cards that are not plain posters: 即将上线, the rank card and the history card of stubs/server/data.json. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class HomeCardsTest {

    private lateinit var base: String

    @Before
    fun pointAtServer() {
        base = TestDevice.pointAtStubServer()
    }

    @After
    fun clean() {
        runBlocking { getEpisodeWatchHistoryDao().deleteAll() }
        if (UserInfoManager.isLoggedIn()) UserInfoManager.logout()
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Flattens a view tree into a list: the view itself first, then its descendants depth first.
     */
    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /** Starts home and waits until its list shows a view that [match] finds (the list scrolled to it). */
    private fun <T> home(meanwhile: () -> Unit = {}, match: (View) -> T?): T {
        val home = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.createHomeIntent()).setup().get()
        var found: T? = null
        val deadline = System.currentTimeMillis() + 20_000
        while (found == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
            meanwhile()
            // continue skips the round while the list is not there yet; the loop condition still
            // checks the deadline.
            val list = home.findViewById<RecyclerView>(R.id.homeNewContentRv) ?: continue
            found = views(list).firstNotNullOfOrNull(match)
            if (found == null) list.scrollBy(0, 200)
        }
        // Throws if nothing matched within 20 s.
        return found!!
    }

    private fun clickAndGetStarted(view: View): android.content.Intent {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        // Drains earlier starts so the intent returned is the one this click caused; a click that
        // starts nothing makes the non-null return fail.
        while (app.nextStartedActivity != null) Unit
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
        return app.nextStartedActivity
    }

    private fun recommend(view: View) = view.getTag(R.id.item_home_content_data_bean) as? ContentColumnsRsp.Recommend

    @Test
    fun reservationCardOpensItsDetailPageAndItsButtonStillReserves() {
        // Matches the clickable view of content 301 that is not its schedule button, that is, the
        // card body.
        val card = home { v -> v.takeIf { recommend(it)?.columnContentId == 301L && it.id != R.id.scheduleBtn && it.hasOnClickListeners() } }
        val started = clickAndGetStarted(card)
        assertEquals(VideoDetailActivity::class.java.name, started.component?.className)
        assertEquals("E1006", started.getStringExtra("episodeNo"))

        // The schedule button is searched from the root view, taking the one tagged with the same
        // content 301.
        val button = views(card.rootView).filterIsInstance<TextView>().first { it.id == R.id.scheduleBtn && recommend(it)?.columnContentId == 301L }
        button.performClick()
        val deadline = System.currentTimeMillis() + 10_000
        while (button.text.toString() != "取消预约" && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
        assertEquals("取消预约", button.text.toString())
    }

    @Test
    fun rankCardOpensTheRankPage() {
        val card = home { v -> v.takeIf { recommend(it)?.rankingId == 1L && it.hasOnClickListeners() } }
        val started = clickAndGetStarted(card)
        assertEquals(RankPlayActivity::class.java.name, started.component?.className)
        assertEquals(1L, started.getLongExtra(RankPlayActivity.RANK_ID, -1))
    }

    @Test
    fun historyCardNamesTheTwoLatestRecordsOnceSignedInAndPlaysOn() {
        fun store(no: String, num: Int, time: Long) = runBlocking {
            getEpisodeWatchHistoryDao().insert(EpisodeWatchHistory(no, 60, 1200, num, time, """{"episodeNo":"$no","episodeCn":""}""", "TV_PLAY"))
        }
        store("E1001", 2, 1L)
        store("E1005", 1, 2L)
        // the device's records go to the account on sign-in; the card then shows the account's history
        val login by lazy { Robolectric.buildActivity(LoginActivity::class.java).setup().get() }
        val requestId = LoginActivity::class.java.getDeclaredField("tvLoginRequestId").apply { isAccessible = true }
        var confirmed = false
        val card = home({
            val id = requestId.get(login) as String
            if (!confirmed && id.isNotBlank()) {
                URL(base + "stub/qr/confirm?id=$id").readText()
                confirmed = true
            }
        }) { v -> (v as? NewHomeHistoryItemView)?.takeIf { it.recordList?.firstOrNull()?.linkUrl != null } }
        assertEquals(listOf("长安月", "山河故人"), listOf(card.ui.txHistoryOne?.text.toString(), card.ui.txHistoryTwo?.text.toString()))

        // E1005 has the later time (2 vs 1) and comes first, so the second entry is E1001, stored
        // with episode number 2, which the player intent must carry.
        val play = clickAndGetStarted(card.ui.llHistoryTwo!!)
        assertEquals(FullScreenVideoPlayerActivity::class.java.name, play.component?.className)
        assertEquals("E1001", play.getStringExtra("episodeNo"))
        assertEquals(2, play.getIntExtra("hisEpisodeNum", 0))
        assertEquals(RecordActivity::class.java.name, clickAndGetStarted(card.ui.txAllHistory!!).component?.className)
    }
}
