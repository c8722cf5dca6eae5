/*
 * Robolectric tests drive the full-screen player activity, opened from a router link against the
 * stub server, while ShadowMediaPlayer scripts what the decoder reports for the episode's media
 * URL. setUp resolves the server root and the media URL. open() builds the activity and waits
 * until the player view inside playerContainer is playing. post() calls the stub server directly,
 * both to sign in and to read back the stored progress. Every wait advances the paused main looper
 * in 100 ms steps, with short real sleeps between steps so background threads can finish. tearDown
 * resets the player, the preference, the fallback flag, the stored history and the sign-in.
 */
package com.veldato.ralnono.business.player

import android.net.Uri
import android.os.Looper
import android.widget.FrameLayout
import android.widget.TextView
import app.account.AccountTokenService
import app.cache.getEpisodeWatchHistoryDao
import app.device.buildStartIntent
import app.user.UserInfoManager
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.shuyu.gsyvideoplayer.GSYVideoManager
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager
import com.veldato.common.utils.SpUtils
import com.veldato.players.palyer.core.PurePlayerView
import com.veldato.players.palyer.core.model.VideoPlayerType
import com.veldato.ralnono.R
import com.veldato.ralnono.data.rsp.UserInfoRsp
import kotlinx.coroutines.runBlocking
import okhttp3.MediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody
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
import stubserver.StubServer
import stubserver.TestDevice
import java.time.Duration

/** The full-screen player falls back once to the system player after a decoder error, and uploads a signed-in viewer's progress. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class PlayerRecoveryAndUploadTest {

    /**
     * Stub server root returned by pointAtStubServer; paths are appended with no separator, both
     * here in setUp and in post().
     */
    private lateinit var base: String
    private lateinit var url: String
    /**
     * Set by open() so tearDown can finish an activity a test left running; it stays null when a
     * test never opens one.
     */
    private var opened: ActivityController<FullScreenVideoPlayerActivity>? = null

    @Before
    fun setUp() {
        base = TestDevice.pointAtStubServer()
        url = "${base}media/e1005-1.mp4"
    }

    @After
    fun tearDown() {
        // Only an activity that is not yet destroyed is driven through pause, stop and destroy; an
        // already destroyed one is left alone.
        opened?.run { if (!get().isDestroyed) pause().stop().destroy() }
        Thread.sleep(300)
        // GSYVideoManager is a process-wide singleton, so its players are released here rather
        // than by the activity.
        GSYVideoManager.releaseAllVideos()
        SpUtils.removeKey("player_av_no_picture_watchdog_enable")
        // The decoder-error test switches playback to the system player; clearing the fallback
        // lets later tests start on the default manager.
        VideoPlayerType.clearTemporarySystemFallback()
        // Removes the E1005 history row that a playback test may have written, so later polls
        // cannot read an old position.
        runBlocking { getEpisodeWatchHistoryDao().deleteByEpisodeNo("E1005") }
        if (UserInfoManager.isLoggedIn()) {
            // the profile is stored by a background task: let it land before clearing
            idleUntil(5_000) { !SpUtils.getString("USER_INFO").isNullOrEmpty() }
            UserInfoManager.logout()
            // Runs the main-looper tasks that logout posts before the next test starts.
            idle(100)
        }
    }

    /**
     * Moves Robolectric's paused main-looper clock forward by ms and runs every task due in that
     * span; it does not sleep in real time.
     */
    private fun idle(ms: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))

    /**
     * Checks done before each step and stops when done is true or the real-time deadline passes.
     * It never fails by itself, so callers assert afterwards. With the default 15_000 ms, the
     * number of 100 ms looper steps depends on how fast each iteration runs.
     */
    private fun idleUntil(ms: Long = 15_000, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + ms
        while (!done() && System.currentTimeMillis() < deadline) {
            // The 5 ms real sleep lets network and IO threads move forward between looper steps.
            idle(100)
            Thread.sleep(5)
        }
    }

    private fun open(): Pair<ActivityController<FullScreenVideoPlayerActivity>, PurePlayerView> {
        // The !! fails the test at once if the router cannot turn the link into an intent.
        val intent = buildStartIntent(RuntimeEnvironment.getApplication(), Uri.parse("mdd://ralnono.veldato.com.cn/page?type=1001&episodeNo=E1005"), false)!!
        // setup() runs create, start and resume; the controller is stored in opened before the
        // first wait.
        val controller = Robolectric.buildActivity(FullScreenVideoPlayerActivity::class.java, intent).setup().also { opened = it }
        val container = controller.get().findViewById<FrameLayout>(R.id.playerContainer)
        // The safe cast yields null until the player view is added as the container's first child,
        // so the loop keeps waiting.
        idleUntil { (container.getChildAt(0) as? PurePlayerView)?.isPlaying == true }
        // If the wait timed out without a player view, this unchecked cast fails the test.
        return controller to container.getChildAt(0) as PurePlayerView
    }

    /**
     * Sends body as a JSON POST to base + path, adds a Bearer header only when a token is given,
     * blocks until the answer arrives and parses it as a JSON object.
     */
    private fun post(path: String, body: String, token: String? = null): JsonObject {
        val request = Request.Builder().url(base + path).post(RequestBody.create(MediaType.parse("application/json"), body))
        token?.let { request.header("Authorization", "Bearer $it") }
        // use closes the response; the !! fails the test when the answer has no body.
        OkHttpClient().newCall(request.build()).execute().use { return JsonParser.parseString(it.body()!!.string()).asJsonObject }
    }

    @Test
    fun aDecoderErrorFallsBackOnceToTheSystemPlayer() {
        // tearDown removes this preference key again after the test.
        SpUtils.put("player_av_no_picture_watchdog_enable", true)
        // the decoder reports sound without picture (11032) half a second into the film, on every start
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 100).apply {
            // MediaInfo(60_000, 100) describes a 60 s film with a 100 ms preparation delay; the
            // events are keyed on the data source, so every player that opens this URL gets them.
            scheduleInfoAtOffset(10, 3, 0)
            scheduleErrorAtOffset(500, 11032, 402)
        })
        val (controller, player) = open()
        // The system player opens the same URL, so it plays at first and then meets the same
        // scripted error.
        idleUntil { GSYVideoManager.instance().curPlayerManager is SystemPlayerManager && player.isPlaying }
        assertTrue("the film plays again on the system player", GSYVideoManager.instance().curPlayerManager is SystemPlayerManager && player.isPlaying)

        // The reload view only shows once the second failure is not followed by another switch of
        // player.
        val reload = controller.get().findViewById<TextView>(R.id.tvReload)
        idleUntil { reload.isShown }
        assertTrue("a second error is not retried: the retry button shows", reload.isShown)
    }

    @Test
    fun aSignedInViewersProgressIsUploaded() {
        // No error is scheduled here, so playback keeps running until the test stops it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 100).apply { scheduleInfoAtOffset(10, 3, 0) })
        // signed in by SMS code
        val mobile = "13900000005"
        // Asks the stub server to issue a code, which StubServer.smsCode then reads back for the
        // login call.
        post("apk/verification-code/mobile/login-code/get", "{\"data\":{\"mobile\":\"$mobile\"}}")
        val oauth = post("apk/oauth/mobile-login", "{\"data\":{\"mobile\":\"$mobile\",\"validationCode\":\"${StubServer.smsCode(mobile)}\"}}")["data"].asJsonObject
        val token = oauth["accessToken"].asString
        // The tokens come straight from the login answer, so the client's later calls carry the
        // same access token that post() uses.
        AccountTokenService.installTokens(token, oauth["refreshToken"].asString, oauth["expiresIn"].asInt, "test")
        // tearDown waits for this profile to be stored under USER_INFO before it logs out.
        UserInfoManager.updateUserInfo(UserInfoRsp(accountId = "m$mobile", beginTime = null, vipEffectEndTime = 0L, updateTime = null,
            mobile = mobile, nickName = null, userName = "m$mobile", headUrl = "", vip = 0, vipStatus = 0, h5QrCodeBase64 = null))

        val (controller, player) = open()
        // five seconds of the film, on the player's own clock (its start may come after open() returns)
        idleUntil { player.currentPosition >= 5_000 }
        // The upload is expected only after pause and stop, so the loop below polls the server for
        // it.
        controller.pause().stop()
        var seconds = 0
        idleUntil {
            // hisDuration is read in seconds. Five seconds of play gives 5, and the 4..6 range
            // allows for rounding and for the clock running on before the pause.
            seconds = post("apk/episode/info", "{\"data\":{\"episodeNo\":\"E1005\"}}", token)["data"].asJsonObject["hisDuration"].asInt
            seconds in 4..6
        }
        assertTrue("the server holds the played position ($seconds s)", seconds in 4..6)
    }

    @Test
    fun leavingByBackSavesThePlayedPosition() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), ShadowMediaPlayer.MediaInfo(60_000, 100).apply { scheduleInfoAtOffset(10, 3, 0) })
        val (controller, player) = open()
        idleUntil { player.currentPosition >= 5_000 }
        // the second BACK press, as the viewer leaves
        controller.get().onBackPressed()
        // No sign-in happens in this test, so the position is read from the device's own history
        // rather than from the server.
        controller.pause().stop()
        var seconds: Int? = null
        idleUntil {
            // runBlocking reads the row; the safe call leaves seconds null while the row is
            // absent, and null fails the range check.
            seconds = runBlocking { getEpisodeWatchHistoryDao().getByEpisodeNo("E1005") }?.hisDuration
            seconds in 4..6
        }
        assertTrue("the device's history holds the played position ($seconds s)", seconds in 4..6)
    }
}
