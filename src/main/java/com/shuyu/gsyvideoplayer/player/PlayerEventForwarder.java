package com.shuyu.gsyvideoplayer.player;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * Interface for forwarding IjkPlayer events to the primary event manager.
 */
public interface PlayerEventForwarder {

    /**
     * Forward onVideoSizeChanged event to the primary event manager.
     */
    void onVideoSizeChangedFromBaseManager(IMediaPlayer mp, int width, int height, int sar_num, int sar_den);

    /**
     * Forward onInfo event to the primary event manager.
     * @return true if the event was handled, false otherwise
     */
    boolean onInfoFromBaseManager(IMediaPlayer mp, int what, int extra);
}
