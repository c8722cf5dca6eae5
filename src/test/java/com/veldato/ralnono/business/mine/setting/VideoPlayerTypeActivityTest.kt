/*
 * Checks that choosing the software player in the player-type settings carries over into the
 * player's next start. The test clicks that option, then sets the engine back to
 * SystemPlayerManager with MediaCodec on, as a fresh process would have it. It then opens the
 * full-screen player for E1001 and waits until a view enters its container. It expects
 * IjkPlayerManager with MediaCodec off, which only the stored choice can have brought back.
 */
package com.veldato.ralnono.business.mine.setting

import android.net.Uri
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import app.device.VideoConfigKeys
import app.device.buildStartIntent
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager
import com.shuyu.gsyvideoplayer.player.PlayerFactory
import com.shuyu.gsyvideoplayer.player.SystemPlayerManager
import com.shuyu.gsyvideoplayer.utils.GSYVideoType
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.R
import com.veldato.ralnono.business.player.FullScreenVideoPlayerActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import stubserver.TestDevice
import java.time.Duration

/** The player type chosen in the settings is what the player sets up on its next start. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
class VideoPlayerTypeActivityTest {

    /**
     * Clears the stored choice and resets the engine's manager and decoding mode; these are
     * static, shared state that would otherwise reach the next test.
     */
    @After
    fun forgetChoice() {
        SpUtils.removeKey(VideoConfigKeys.VIDEO_PLAYER_TYPE)
        PlayerFactory.setPlayManager(null)
        GSYVideoType.disableMediaCodec()
    }

    @Test
    fun theChosenSoftwarePlayerIsUsedOnThePlayersNextStart() {
        TestDevice.pointAtStubServer()
        val settings = Robolectric.buildActivity(VideoPlayerTypeActivity::class.java).setup().get()
        settings.findViewById<View>(R.id.tx_video_self_player).performClick()
        // a new process: the engine is back at its defaults (hardware decoding), only the stored choice is left
        PlayerFactory.setPlayManager(SystemPlayerManager::class.java)
        GSYVideoType.enableMediaCodec()

        // The intent is built from the router link; the !! fails the test at once if
        // buildStartIntent gives no intent for this link.
        val intent = buildStartIntent(RuntimeEnvironment.getApplication(),
            Uri.parse("mdd://ralnono.veldato.com.cn/page?type=1001&episodeNo=E1001"), false)!!
        val player = Robolectric.buildActivity(FullScreenVideoPlayerActivity::class.java, intent).setup().get()
        val container = player.findViewById<FrameLayout>(R.id.playerContainer)
        val deadline = System.currentTimeMillis() + 15_000
        // Polls in 100 ms steps of the looper clock until playerContainer gets a child, for at
        // most 15 real seconds; a timeout is left for the asserts to report.
        while (container.childCount == 0 && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            Thread.sleep(5)
        }

        // Both were set the other way just before, so these pass only if the player's start-up
        // replaced them from the stored choice.
        assertEquals(IjkPlayerManager::class.java, PlayerFactory.getPlayManagerClass())
        assertFalse("software decoding", GSYVideoType.isMediaCodec())
    }
}
