/*
 * Exercises the full-screen player's menus, opened with MENU, and its UP/DOWN episode switch,
 * using titles from the server that TestDevice points at. Each title is registered as 60 s of
 * media. open builds the activity from the router link, waits until episode 1 plays and lets the
 * start overlays fade. press sends each key in turn, moves the focus itself when no view takes an
 * arrow, and runs 400 ms of looper time after each key. playing checks both that the player is
 * playing and which URL it plays. The last two tests call the episode menu's adapter directly,
 * without an activity.
 */
package com.veldato.ralnono.business.player

import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.device.buildStartIntent
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.veldato.common.utilcode.util.SPUtilsGlobal
import com.veldato.players.palyer.controller.view.controller.menus.EpisodeMenuHolder
import com.veldato.players.palyer.controller.view.controller.menus.MenuItemAdapter
import com.veldato.players.palyer.controller.view.controller.menus.base.BaseMenuView
import com.veldato.players.palyer.controller.view.controller.menus.enums.MenuType
import com.veldato.players.palyer.controller.view.controller.menus.listitems.EpisodeMenuItem
import com.veldato.players.palyer.core.model.EpisodeInfo
import com.veldato.players.palyer.core.PurePlayerView
import com.veldato.ralnono.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.util.DataSource
import stubserver.TestDevice
import java.time.Duration

/** The full-screen player's menus (MENU key) and its UP/DOWN episode switch, on the stand-in server's titles. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class PlayerMenusTest {

    private lateinit var base: String
    private var opened: ActivityController<FullScreenVideoPlayerActivity>? = null

    @Before
    fun setUp() {
        base = TestDevice.pointAtStubServer()
        // a viewer who has been through the first-use key guide
        SPUtilsGlobal.getInstance().put("USER_GUIDE_SHORT_VIDEO_STEP_KEY", 3)
        // Each stream a test here plays, including the HD variant and later episodes, gets the
        // same 60 s of media info, with rendering starting at 10 ms.
        for (media in listOf("e1001-1", "e1006-1", "e1006-1-hd", "e1006-2", "e1008-1", "e1008-2", "e1008-3"))
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("${base}media/$media.mp4"),
                ShadowMediaPlayer.MediaInfo(60_000, 100).apply { scheduleInfoAtOffset(10, 3 /* VIDEO_RENDERING_START */, 0) })
    }

    @After
    fun tearDown() {
        opened?.run { if (!get().isDestroyed) pause().stop().destroy() }
        Thread.sleep(300)
        GSYVideoManager.releaseAllVideos()
        SPUtilsGlobal.getInstance().remove("USER_GUIDE_SHORT_VIDEO_STEP_KEY")
        // Also removes bitStreamId, so a value stored during one test is not seen by the next.
        SPUtilsGlobal.getInstance().remove("bitStreamId")
    }

    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun idleUntil(done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 15_000
        while (!done() && System.currentTimeMillis() < deadline) {
            idle(100)
            Thread.sleep(5)
        }
    }

    /**
     * This is null whenever the GSY manager, its player or its data source is missing, and
     * playing() then returns false.
     */
    private fun playingUrl(): String? = GSYVideoManager.instance().curPlayerManager?.mediaPlayer?.dataSource

    /**
     * Requires both playback and the given URL, so a switch counts only once the new stream itself
     * is playing.
     */
    private fun playing(url: String, activity: FullScreenVideoPlayerActivity): Boolean {
        val player = activity.findViewById<FrameLayout>(R.id.playerContainer).getChildAt(0) as? PurePlayerView
        return player?.isPlaying == true && playingUrl() == url
    }

    /** Opens the title as the router's full-screen link does and waits until its first episode plays and the start overlays are gone. */
    private fun open(episodeNo: String): FullScreenVideoPlayerActivity {
        val intent = buildStartIntent(RuntimeEnvironment.getApplication(), Uri.parse("mdd://ralnono.veldato.com.cn/page?type=1001&episodeNo=$episodeNo"), false)!!
        val activity = Robolectric.buildActivity(FullScreenVideoPlayerActivity::class.java, intent).setup().also { opened = it }.get()
        // For example, E1006 gives ${base}media/e1006-1.mp4, the first episode's stream registered
        // in setUp.
        val url = "${base}media/${episodeNo.lowercase()}-1.mp4"
        idleUntil { playing(url, activity) }
        assertTrue("the first episode plays", playing(url, activity))
        // Leaves 6.5 s of looper time for the start overlays to go before any keys are sent.
        idle(6_500)
        return activity
    }

    private fun press(activity: FullScreenVideoPlayerActivity, vararg keyCodes: Int) {
        for (keyCode in keyCodes) {
            // dispatchKeyEvent returns false when no view handled the key, and only then is the
            // focus moved from the focused view in the arrow's direction; for example, DPAD_DOWN
            // searches FOCUS_DOWN. Keys other than arrows map to null, so nothing moves.
            if (!activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))) {
                // as the window does with an arrow key no view took: the focus moves that way
                val direction = mapOf(KeyEvent.KEYCODE_DPAD_LEFT to View.FOCUS_LEFT, KeyEvent.KEYCODE_DPAD_RIGHT to View.FOCUS_RIGHT,
                    KeyEvent.KEYCODE_DPAD_UP to View.FOCUS_UP, KeyEvent.KEYCODE_DPAD_DOWN to View.FOCUS_DOWN)[keyCode]
                direction?.let { d -> activity.window.decorView.findFocus()?.focusSearch(d)?.requestFocus(d) }
            }
            activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
            // 400 ms of looper time after each key lets posted focus and menu work run before the
            // next key.
            idle(400)
        }
    }

    private fun episodeNumOf(activity: FullScreenVideoPlayerActivity): Int =
        FullScreenVideoPlayerActivity::class.java.getDeclaredField("episodeNum").apply { isAccessible = true }.getInt(activity)

    @Test
    fun menusSwitchClarityEpisodeLanguageAndSeries() {
        val activity = open("E1006")
        // menus top to bottom: language, episodes, clarity, more; the first is focused
        press(activity, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER)
        idleUntil { playing("${base}media/e1006-1-hd.mp4", activity) }
        assertTrue("the clarity menu plays the HD stream", playing("${base}media/e1006-1-hd.mp4", activity))

        // With the menus reopened on language, one DOWN reaches the episode menu and RIGHT moves
        // to the item after episode 1, so CENTER plays episode 2.
        press(activity, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER)
        idleUntil { playing("${base}media/e1006-2.mp4", activity) }
        assertTrue("the episode menu plays episode 2", playing("${base}media/e1006-2.mp4", activity))
        assertEquals(2, episodeNumOf(activity))

        idle(6_500)
        // RIGHT in the language menu moves to the other language; picking it opens E1009's detail
        // screen instead of playing in this player.
        press(activity, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_CENTER)
        var started: android.content.Intent? = null
        idleUntil { started = shadowOf(activity).nextStartedActivity; started != null }
        assertEquals("the Cantonese version opens", VideoDetailActivity::class.java.name, started?.component?.className)
        assertEquals("E1009", started?.getStringExtra("episodeNo"))
        // The progress extra carries the played second; with 60 s of media, any value from 1 to 60
        // shows that the position was passed on.
        assertTrue("it resumes at the played second", started!!.getIntExtra("progress", -1) in 1..60)

        idle(1_000)
        // the series menu comes last, below More: its first title of the same kind plays in a new player
        press(activity, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
            KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)
        // Cleared so that the poll below accepts only an activity started by the series menu.
        started = null
        idleUntil { started = shadowOf(activity).nextStartedActivity; started != null }
        assertEquals(FullScreenVideoPlayerActivity::class.java.name, started?.component?.className)
        assertEquals("E1001", started?.getStringExtra("episodeNo"))
        assertTrue("the old player closes", activity.isFinishing)
    }

    @Test
    fun menusOverTheControlBarTakeTheFocusAsFramesAreDrawn() {
        val activity = open("E1001")
        // as a device draws: in each traversal, before the messages posted meanwhile
        val decor = activity.window.decorView
        val screen = Canvas(Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888))
        // Drawing inside every pre-draw pass makes focus changes and transitions run in the order
        // a device frame would. Returning true lets the traversal go on.
        decor.viewTreeObserver.addOnPreDrawListener { decor.draw(screen); true }
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER, KeyEvent.KEYCODE_MENU)
        Thread.sleep(300) // the menus' transition runs on the real clock
        idle(100)
        assertTrue("MENU puts the focus in the menus", activity.findViewById<View>(R.id.menus).hasFocus())
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        var menu: View? = decor.findFocus()
        // Walks up from the focused view to the enclosing BaseMenuView, and ends at null if no
        // such view encloses it.
        while (menu != null && menu !is BaseMenuView<*>) menu = menu.parent as? View
        // One DOWN from the first focused menu must land in the menu titled 清晰度.
        assertEquals("清晰度", (menu as? BaseMenuView<*>)?.title?.text?.toString())
    }

    @Test
    fun downAndUpSwitchShortEpisodes() {
        val activity = open("E1008")
        press(activity, KeyEvent.KEYCODE_DPAD_DOWN)
        idleUntil { playing("${base}media/e1008-2.mp4", activity) }
        assertTrue("DOWN plays the next short episode", playing("${base}media/e1008-2.mp4", activity))

        idle(6_500)
        Thread.sleep(900) // a switch within 800 ms of the last one only asks to wait
        press(activity, KeyEvent.KEYCODE_DPAD_UP)
        idleUntil { playing("${base}media/e1008-1.mp4", activity) }
        assertTrue("UP plays the previous one", playing("${base}media/e1008-1.mp4", activity))
        // Reading episodeNum confirms that the activity's own state followed the switch back, not
        // just the stream.
        assertEquals(1, episodeNumOf(activity))
    }

    /**
     * A one-item adapter whose EpisodeInfo carries 3 in the field the row displays, as the next
     * test asserts.
     */
    private fun episodeAdapter() = MenuItemAdapter<EpisodeMenuItem>().apply {
        setData(listOf(EpisodeMenuItem(EpisodeInfo(1, "E1006", 3, 0L, "", "", "", 0, 0, 2, 0, null))))
    }

    @Test
    fun anEpisodeRowShowsItsNumber() {
        val adapter = episodeAdapter()
        // MenuType.Episode.ordinal is passed directly as the view type, so this tests binding
        // alone, not the type lookup.
        val holder = adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), MenuType.Episode.ordinal)
        adapter.onBindViewHolder(holder, 0)
        assertEquals("3", (holder.itemView as TextView).text.toString())
    }

    @Test
    fun anEpisodeItemGetsTheEpisodeRow() {
        val adapter = episodeAdapter()
        // Unlike the test above, the view type here comes from getItemViewType, so this checks
        // that an EpisodeMenuItem maps to an EpisodeMenuHolder.
        assertTrue(adapter.onCreateViewHolder(FrameLayout(RuntimeEnvironment.getApplication()), adapter.getItemViewType(0)) is EpisodeMenuHolder)
    }
}
