/*
 * Callback interface for a player's numbered events and its network status, each passed with a
 * Bundle of parameters.
 */
package tv.danmaku.ijk.media.player.listener;

import android.os.Bundle;

import tv.danmaku.ijk.media.player.IMediaPlayer;

public interface MddVodPlayListener {
    void onPlayEvent(IMediaPlayer iMediaPlayer, int event, Bundle param);

    void onNetStatus(IMediaPlayer iMediaPlayer, Bundle param);

}
