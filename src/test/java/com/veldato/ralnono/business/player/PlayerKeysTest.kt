/*
 * Exercises the full-screen player for E1001, whose three episodes are registered in
 * ShadowMediaPlayer as 20 s of media each. openPlaying builds the activity, keeps its controller
 * in opened and waits until a PurePlayerView plays. press sends key down and up, then runs 300 ms
 * of looper time. The tests cover remote keys, moving on to the next episode, saving progress and
 * retrying after an error. setUp and tearDown both delete E1001's history row, and tearDown also
 * closes the activity and releases the GSY players.
 */
package com.veldato.ralnono.business.player

import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.widget.FrameLayout
import android.widget.TextView
import app.cache.getEpisodeWatchHistoryDao
import app.device.buildStartIntent
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.veldato.common.utilcode.util.SPUtilsGlobal
import com.veldato.players.palyer.core.PurePlayerView
import com.veldato.ralnono.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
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

/** The full-screen player plays the stand-in server's episodes: remote keys, auto-next and watch history. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class PlayerKeysTest {

    private lateinit var base: String

    @Before
    fun setUp() {
        base = TestDevice.pointAtStubServer()
        // Removes any history row left by an earlier run, so the saved-progress test reads only
        // what this run writes.
        runBlocking { getEpisodeWatchHistoryDao().deleteByEpisodeNo("E1001") }
        // E1001's three episodes as the device would find them: 20 s each, prepared in 100 ms, the first frame on screen at once.
        for (n in 1..3) ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("${base}media/e1001-$n.mp4"),
            ShadowMediaPlayer.MediaInfo(20_000, 100).apply { scheduleInfoAtOffset(10, 3 /* MEDIA_INFO_VIDEO_RENDERING_START */, 0) })
    }

    /**
     * Set by openPlaying so that tearDown can close whichever activity the test opened; it stays
     * null if the test opened none.
     */
    private var opened: ActivityController<FullScreenVideoPlayerActivity>? = null

    @After
    fun tearDown() {
        // A test may already have paused and stopped the controller; only an activity that is not
        // yet destroyed is taken through to destroy.
        opened?.run { if (!get().isDestroyed) pause().stop().destroy() }
        Thread.sleep(300) // the progress the player saves on its way out lands before the clean-up
        // The GSY manager is reached through static calls, so it is not reset between tests unless
        // it is released here.
        GSYVideoManager.releaseAllVideos()
        SPUtilsGlobal.getInstance().remove("USER_GUIDE_SHORT_VIDEO_STEP_KEY")
        runBlocking { getEpisodeWatchHistoryDao().deleteByEpisodeNo("E1001") }
    }

    /**
     * Runs the looper clock in 100 ms steps, with a 5 ms real sleep so that worker threads
     * progress, until done holds or ms real milliseconds pass. It never fails on its own.
     */
    private fun idleUntil(ms: Long = 15_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }
    }

    /**
     * Advances only Robolectric's main-looper clock and runs whatever falls due; no real time
     * passes.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    private fun openPlaying(): Pair<ActivityController<FullScreenVideoPlayerActivity>, PurePlayerView> {
        val intent = buildStartIntent(RuntimeEnvironment.getApplication(), Uri.parse("mdd://ralnono.veldato.com.cn/page?type=1001&episodeNo=E1001"), false)!!
        val controller = Robolectric.buildActivity(FullScreenVideoPlayerActivity::class.java, intent).setup().also { opened = it }
        val container = controller.get().findViewById<FrameLayout>(R.id.playerContainer)!!
        idleUntil { (container.getChildAt(0) as? PurePlayerView)?.isPlaying == true }
        val player = container.getChildAt(0) as PurePlayerView
        assertTrue("the episode plays", player.isPlaying)
        return controller to player
    }

    private fun press(activity: FullScreenVideoPlayerActivity, keyCode: Int) {
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_DOWN, keyCode))
        activity.dispatchKeyEvent(KeyEvent(KeyEvent.ACTION_UP, keyCode))
        // The 300 ms of looper time lets main-looper tasks posted by the key run before the caller
        // checks.
        idle(300)
    }

    @Test
    fun centerPausesAndResumesRightSeeksBackTwiceLeaves() {
        // a viewer who has been through the first-use key guide: the menus shown 1 s after the start fade out after 5 s
        SPUtilsGlobal.getInstance().put("USER_GUIDE_SHORT_VIDEO_STEP_KEY", 3)
        val (controller, player) = openPlaying()
        val activity = controller.get()
        // The menus appear after 1 s and fade 5 s later, so they are gone at 6 s; the extra 500 ms
        // makes sure of this before keys are sent.
        idle(6_500)

        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        assertFalse("CENTER pauses", player.isPlaying)
        press(activity, KeyEvent.KEYCODE_DPAD_CENTER)
        assertTrue("CENTER resumes", player.isPlaying)

        val before = player.currentPosition
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT) // opens the progress bar
        press(activity, KeyEvent.KEYCODE_DPAD_LEFT) // moves the bar back; the seek follows 1.5 s later, on the seek thread
        // The seek runs on another thread 1.5 s after the key, so it needs real time as well as
        // looper time; idleUntil gives both for up to 5 s.
        idleUntil(5_000) { player.currentPosition < before }
        assertTrue("LEFT seeks back", player.currentPosition < before)

        press(activity, KeyEvent.KEYCODE_BACK) // closes the progress bar
        press(activity, KeyEvent.KEYCODE_BACK)
        assertFalse("one BACK only asks", activity.isFinishing)
        press(activity, KeyEvent.KEYCODE_BACK)
        assertTrue("the second BACK leaves", activity.isFinishing)
    }

    @Test
    fun finishedEpisodePlaysTheNextOne() {
        val (controller, player) = openPlaying()
        val container = controller.get().findViewById<FrameLayout>(R.id.playerContainer)!!
        // Each episode lasts 20 000 ms on the looper clock. Running 21 s goes past its end, which
        // triggers completion and the move to the next episode.
        idle(21_000)
        idleUntil { (container.getChildAt(0) as? PurePlayerView)?.isPlaying == true }
        val next = container.getChildAt(0) as PurePlayerView
        assertTrue(next.isPlaying)
        // 2 means the player moved from E1001's first episode to its second.
        assertEquals(2, episodeNumOf(controller.get()))
    }

    @Test
    fun leavingSavesTheProgressToWatchHistory() {
        val (controller, _) = openPlaying()
        // This plays 5 s of looper time, so the saved position should be about 5 seconds.
        idle(5_000)
        controller.pause().stop()
        var row: app.cache.EpisodeWatchHistory? = null
        // The row is read again on every poll because the write may land after stop() returns; the
        // range 4..6 allows for the prepare time and step rounding around the 5 s played.
        idleUntil(10_000) { row = runBlocking { getEpisodeWatchHistoryDao().getByEpisodeNo("E1001") }; (row?.hisDuration ?: 0) in 4..6 }
        assertNotNull("history row for E1001", row)
        assertEquals(1, row!!.episodeNum)
        assertTrue("position saved in seconds", row!!.hisDuration in 4..6)
    }

    @Test
    fun anErrorShowsTheRetryButtonAndRetryingPlays() {
        val url = "${base}media/e1001-1.mp4"
        // the first episode breaks off after half a second with an error the player does not retry by itself
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(20_000, 100).apply {
            scheduleInfoAtOffset(10, 3, 0)
            scheduleErrorAtOffset(500, 1 /* MEDIA_ERROR_UNKNOWN */, -1010 /* MEDIA_ERROR_UNSUPPORTED */)
        })
        val (controller, player) = openPlaying()
        val reload = controller.get().findViewById<TextView>(R.id.tvReload)!!
        idleUntil { reload.isShown }
        assertTrue("the retry button shows", reload.isShown)

        // Registers the same URL again with no error scheduled, replacing the earlier media info,
        // so the retried prepare plays through.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(20_000, 100))
        reload.performClick()
        idleUntil { player.isPlaying }
        assertTrue("retrying plays again", player.isPlaying)
        assertFalse(reload.isShown)
    }

    /**
     * Reads the private episodeNum field by reflection; renaming that field makes this throw
     * NoSuchFieldException.
     */
    private fun episodeNumOf(activity: FullScreenVideoPlayerActivity): Int =
        FullScreenVideoPlayerActivity::class.java.getDeclaredField("episodeNum").apply { isAccessible = true }.getInt(activity)
}
