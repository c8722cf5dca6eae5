/*
 * Starts an app link of each listed type with isIntercepted true and collects every activity
 * started in response, taking them in the order they were started. Each type must start
 * HomeActivity and then its own page. Type 100 must start HomeActivity alone.
 */
package app.device

import com.veldato.ralnono.business.filter.FilterActivity
import com.veldato.ralnono.business.fragments.container.ContainerStandActivity
import com.veldato.ralnono.business.home.HomeActivity
import com.veldato.ralnono.business.login.LoginActivity
import com.veldato.ralnono.business.mine.coupon.MyCouponActivity
import com.veldato.ralnono.business.mine.member.MemberCenterActivity
import com.veldato.ralnono.business.mine.setting.SettingActivity
import com.veldato.ralnono.business.player.FullScreenVideoPlayerActivity
import com.veldato.ralnono.business.player.VideoDetailActivity
import com.veldato.ralnono.business.rank.RankPlayActivity
import com.veldato.ralnono.business.record.RecordActivity
import com.veldato.ralnono.business.schedule.MyScheduleActivity
import com.veldato.ralnono.business.search.SearchActivity
import com.veldato.ralnono.business.subject.EpisodeSubjectActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** A launcher link of each type 100-1401 opens its page with the home screen beneath (the welcome screen's intercepted start). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class LauncherLinkTypesTest {

    @Test
    fun eachLinkTypeOpensItsPageAboveHome() {
        val app = RuntimeEnvironment.getApplication()
        // A linked map keeps this order, so the types are checked from 101 upward; types 901 and
        // 1201 both land on ContainerStandActivity.
        val pages = linkedMapOf(
            "type=101" to LoginActivity::class.java, // not signed in
            "type=201&filter=1" to FilterActivity::class.java,
            "type=301" to SearchActivity::class.java,
            "type=401&episodeNo=E1001" to VideoDetailActivity::class.java,
            "type=501" to RecordActivity::class.java,
            "type=601&subjectId=S1" to EpisodeSubjectActivity::class.java,
            "type=701" to SettingActivity::class.java,
            "type=801&productIds=1" to MemberCenterActivity::class.java,
            "type=901&URL=http%3A%2F%2F127.0.0.1%2Fa.html" to ContainerStandActivity::class.java,
            "type=1001&episodeNo=E1001" to FullScreenVideoPlayerActivity::class.java,
            "type=1101" to MyCouponActivity::class.java,
            "type=1201&cdkey=K1" to ContainerStandActivity::class.java,
            "type=1301&rankId=1" to RankPlayActivity::class.java,
            "type=1401" to MyScheduleActivity::class.java,
        )
        fun started(query: String): List<String?> {
            startByUrl("mdd://ralnono.veldato.com.cn/page?$query", app, isIntercepted = true)
            // nextStartedActivity gives the latest first
            return generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList().reversed()
        }
        for ((query, page) in pages) {
            // The query is used as the assertion message, so a failure names the link type that
            // went wrong.
            assertEquals(query, listOf(HomeActivity::class.java.name, page.name), started(query))
        }
        // type 100 is home itself: it opens alone, on the channel it names
        assertEquals(listOf(HomeActivity::class.java.name), started("type=100&channelId=2"))
    }
}
