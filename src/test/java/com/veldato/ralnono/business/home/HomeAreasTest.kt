/*
 * Drives HomeActivity with D-pad key events to reach areas served by the stub server and checks
 * which activity OK opens from each. Setup sets the user-agreement flag in SpUtils before each
 * test and removes it after. start waits until the navigation bar takes focus, and press sends a
 * down/up pair through the view root and then waits. Before pressing OK, tests drain earlier
 * starts from the application's shadow so centerOpens sees only the new one. serve edits the stub
 * server's data over HTTP and returns the old value for restoring.
 */
package com.veldato.ralnono.business.home

import android.os.Looper
import android.os.SystemClock
import android.view.InputDevice
import android.view.KeyCharacterMap
import android.view.KeyEvent
import android.view.View
import app.home2.HomeRepository
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.business.filter.FilterActivity
import com.veldato.ralnono.business.mine.member.MemberCenterActivity
import com.veldato.ralnono.business.rank.RankPlayActivity
import com.veldato.ralnono.data.rsp.ContentColumnsRsp
import com.veldato.ralnono.data.rsp.MaterialTopBarBean
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
import org.junit.After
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

/**
 * The home areas of stubs/server/data.json reached by the remote: the 会员 channel's VIP area, round-button links and
 * index ad, and the top bar's resource area.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class HomeAreasTest {

    private lateinit var base: String

    @Before
    fun pointAtServer() {
        base = TestDevice.pointAtStubServer()
        SpUtils.put("userAgreementDialogShow", true)
    }

    @After
    fun forgetConsent() = SpUtils.removeKey("userAgreementDialogShow")

    /**
     * Steps the main looper 100 ms at a time until the condition holds or the wall-time limit
     * passes; with a condition of false it simply lets that much time run.
     */
    private fun waitUntil(millis: Long = 20_000, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + millis
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    private fun press(home: HomeActivity, key: Int) {
        val t = SystemClock.uptimeMillis()
        // The event carries a D-pad source and enters through ViewRootImpl, so it goes through the
        // normal focus and key routing rather than a direct call on the activity.
        val down = KeyEvent(t, t, KeyEvent.ACTION_DOWN, key, 0, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_DPAD)
        home.window.decorView.viewRootImpl.dispatchInputEvent(down)
        home.window.decorView.viewRootImpl.dispatchInputEvent(KeyEvent.changeAction(down, KeyEvent.ACTION_UP))
        // Each press is followed by 800 ms of wall time with the looper stepping, so focus moves
        // and posted work can settle.
        waitUntil(800) { false }
    }

    private fun focused(home: HomeActivity): View? = home.window.decorView.findFocus()

    /** Sets an entry of the stand-in server's data, as its operator would; returns what it replaced. */
    private fun serve(key: String, json: String): String {
        // The value is wrapped in an object under "value" and json is inserted unquoted, so it
        // must already be valid JSON text.
        val body = RequestBody.create(MediaType.parse("application/json"), "{\"value\":$json}")
        OkHttpClient().newCall(Request.Builder().url(base + "stub/data?key=$key").post(body).build()).execute().use {
            // The reply's data field is returned as text, so passing it back to serve restores the
            // entry.
            return org.json.JSONObject(it.body()!!.string()).get("data").toString()
        }
    }

    private fun start(): HomeActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java, HomeActivity.createHomeIntent()).setup().windowFocusChanged(true).get()
        waitUntil { home.findViewById<View>(R.id.navbarTitle).hasFocus() }
        waitUntil(1000) { false }
        return home
    }

    /** Home on the 会员 tab (the fourth channel); DOWN until the focused view is what [wanted] asks for. */
    private fun downOnTheVipChannelTo(wanted: (View?) -> Boolean): HomeActivity {
        val home = start()
        // Three RIGHT presses from the first tab reach the fourth channel, whose id is expected to
        // be 4.
        repeat(3) { press(home, KeyEvent.KEYCODE_DPAD_RIGHT) }
        waitUntil { home.currentApkChannelId == 4 }
        waitUntil(1500) { false }
        // At most four DOWN presses, each made only while the focused view still fails the check;
        // a miss shows up in the caller's assertions.
        repeat(4) { if (!wanted(focused(home))) press(home, KeyEvent.KEYCODE_DPAD_DOWN) }
        // Drains every activity started while navigating, so centerOpens reports only what OK
        // starts.
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
        return home
    }

    private fun centerOpens(home: HomeActivity): String? {
        press(home, KeyEvent.KEYCODE_DPAD_CENTER)
        return shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity?.component?.className
    }

    @Test
    fun theVipAreasOpenVipButtonOpensTheMemberCenter() {
        val home = downOnTheVipChannelTo { it?.id == R.id.btnLogin }
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertEquals(R.id.btnOpnVip, focused(home)?.id)
        assertEquals(MemberCenterActivity::class.java.name, centerOpens(home))
    }

    @Test
    fun downFromTheVipAreaReachesTheRoundButtonsWhoseLinkOpensTheFilterPage() {
        // the VIP area's last episode lies above the third button: DOWN lands on the row's first one (筛选)
        val home = downOnTheVipChannelTo { (it?.getTag(R.id.item_home_content_data_bean) as? ContentColumnsRsp.Recommend)?.style == 5 }
        assertEquals("筛选", (focused(home)?.getTag(R.id.item_home_content_data_bean) as? ContentColumnsRsp.Recommend)?.title)
        assertEquals(FilterActivity::class.java.name, centerOpens(home))
    }

    @Test
    fun theIndexAdOpensItsLinkTheRankPage() {
        val home = downOnTheVipChannelTo { it?.getTag(R.id.item_home_content_data_bean) is ContentColumnsRsp.MaterialRes }
        assertEquals(RankPlayActivity::class.java.name, centerOpens(home))
    }

    @Test
    fun rightFromSearchReachesTheTopBarsResourceAreaWhoseLinkOpensTheMemberCenter() {
        val home = start()
        // UP up to three times until the top bar holds focus, then RIGHT until the search button
        // is focused; the extra RIGHT below should land on the resource area.
        repeat(3) { if (!home.findViewById<View>(R.id.homeTopBar).hasFocus()) press(home, KeyEvent.KEYCODE_DPAD_UP) }
        repeat(3) { if (focused(home)?.id != R.id.topBarSearch) press(home, KeyEvent.KEYCODE_DPAD_RIGHT) }
        press(home, KeyEvent.KEYCODE_DPAD_RIGHT)
        assertTrue("${focused(home)}", focused(home)?.tag is MaterialTopBarBean)
        while (shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity != null) Unit
        assertEquals(MemberCenterActivity::class.java.name, centerOpens(home))
    }

    @Test
    fun withNoMaterialsTheTopBarShowsNoResourceArea() {
        val served = serve("topBarMaterials", "[]")
        // Clearing the saved material index too means the top bar can only draw on the empty
        // server answer.
        HomeRepository.saveMaterialIndex(null) // nor any cached from an earlier start
        try {
            val home = start()
            waitUntil(2000) { false }
            assertFalse(home.findViewById<View>(R.id.topBarOpenVip).isShown)
        } finally {
            serve("topBarMaterials", served)
        }
    }
}
