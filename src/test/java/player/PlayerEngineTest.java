/*
 * Plays one URL through GSYVideoManager with the IJK player type chosen, on Robolectric's
 * ShadowMediaPlayer. It checks the order of callbacks, the position midway and the duration.
 * StartOnPrepared is set as the manager's listener and starts playback once prepared. An anonymous
 * SimplePlayerStatusChangeCallback records prepared and completion. Media time only moves when the
 * test idles the main looper, so each check follows an idleFor of a chosen length. The manager is
 * one shared instance, so tearDown releases all videos and clears the player listener for later
 * tests.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.listener.GSYMediaPlayerListener;
import com.shuyu.gsyvideoplayer.listener.SimplePlayerStatusChangeCallback;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.veldato.players.palyer.core.model.VideoPlayerType;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** The engine plays a URL through the app's own IJK player manager, callbacks in order. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land-television-mdpi")
public class PlayerEngineTest {

    @After
    public void tearDown() {
        GSYVideoManager.releaseAllVideos();
        GSYVideoManager.instance().setPlayerListener(null);
    }

    @Test
    public void playsUrlFromPreparedToCompletion() {
        String url = "http://127.0.0.1:18080/media/ep1.m3u8";
        // As the device would: the media behind the URL lasts 5 s and prepares in 100 ms.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(5000, 100));
        // Chosen before prepare; the assertion right after prepare checks that the manager in use
        // is an IjkPlayerManager.
        VideoPlayerType.IJK_PLAYER.setPlayerType();

        List<String> events = new ArrayList<>();
        GSYVideoManager manager = GSYVideoManager.instance();
        // The shared manager gets the application before any prepare call.
        manager.initContext(RuntimeEnvironment.getApplication());
        StartOnPrepared owner = new StartOnPrepared(manager);
        manager.setListener(owner);
        manager.setPlayerListener(new SimplePlayerStatusChangeCallback() {
            @Override
            public void onPrepared() {
                events.add("prepared");
            }

            @Override
            public void onCompletion() {
                events.add("completion");
            }

            @Override
            public String getNetSpeed() {
                return "0 KB/s";
            }
        });

        // Prepares the URL registered above with an empty header map.
        manager.prepare(url, new HashMap<>(), false, 1f, false, null, null, null);
        assertTrue(manager.getCurPlayerManager() instanceof IjkPlayerManager);
        // 200 ms covers the 100 ms prepare, after which StartOnPrepared has started playback, so
        // isPlaying holds.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(manager.isPlaying());

        // Two more seconds: playback began near 100 ms, so the position is about 2100 ms, inside
        // the 1500 to 2500 window around 2000.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        long position = manager.getCurrentPosition();
        assertTrue("position " + position, position >= 1500 && position <= 2500);

        // Four more seconds bring looper time past 6 s, beyond the 5 s media, so completion has
        // fired; the list must hold prepared then completion, once each.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(List.of("prepared", "completion"), events);
        assertEquals(5000, manager.getDuration());
        // Playing to the end leaves StartOnPrepared in place as the manager's listener.
        assertTrue(manager.listener() == owner);
    }

    /** What a player view does when the decoder is prepared: start it. */
    private static final class StartOnPrepared implements GSYMediaPlayerListener {
        private final GSYVideoManager manager;

        StartOnPrepared(GSYVideoManager manager) {
            this.manager = manager;
        }

        @Override
        public void onPrepared() {
            // This start call is what the isPlaying check relies on; every other callback below
            // does nothing.
            manager.start();
        }

        @Override public void onAutoCompletion() { }
        @Override public void onCompletion() { }
        @Override public void onBufferingUpdate(int percent) { }
        @Override public void onSeekComplete() { }
        @Override public void onError(int what, int extra) { }
        @Override public void onInfo(int what, int extra) { }
        @Override public void onVideoSizeChanged() { }
        @Override public void onBackFullscreen() { }
        @Override public void onVideoPause() { }
        @Override public void onVideoResume() { }
        @Override public void onVideoResume(boolean seek) { }
    }
}
