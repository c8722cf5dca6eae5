/*
 * Checks IjkPlayerManager.dispatchSeekTarget without a real player. recordingPlayer builds a
 * dynamic proxy of IMediaPlayer that records each seekTo argument. The pending seek is held in an
 * AtomicLong, where -1 means nothing is waiting.
 */
package player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;

import org.junit.Test;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/** The rules the player's seek handling rests on. */
public class PlayerRulesTest {

    private static IMediaPlayer recordingPlayer(List<Long> seeks) {
        return (IMediaPlayer) Proxy.newProxyInstance(IMediaPlayer.class.getClassLoader(),
                new Class<?>[]{IMediaPlayer.class}, (proxy, method, args) -> {
                    // Calls other than seekTo are ignored and answer null.
                    if (method.getName().equals("seekTo")) {
                        seeks.add((Long) args[0]);
                    }
                    return null;
                });
    }

    @Test
    public void pendingSeekGoesOnceToALivePlayer() {
        List<Long> seeks = new ArrayList<>();
        IMediaPlayer player = recordingPlayer(seeks);
        AtomicLong target = new AtomicLong(42_000L);

        // With 42000 waiting and a live player, the call seeks once, returns true and resets the
        // target to -1.
        assertTrue(IjkPlayerManager.dispatchSeekTarget(target, false, player));
        assertEquals(-1L, target.get());
        // Nothing left to seek to.
        assertFalse(IjkPlayerManager.dispatchSeekTarget(target, false, player));
        // A released player takes no seek, and the target is used up anyway.
        target.set(7_000L);
        // The true flag marks the player as released here.
        assertFalse(IjkPlayerManager.dispatchSeekTarget(target, true, player));
        assertEquals(-1L, target.get());
        // Only 42000 was recorded: neither the empty call nor the released one reached the player.
        assertEquals(List.of(42_000L), seeks);
    }
}
