/*
 * Polls a player view every half second until playback shows real progress, then posts a
 * PlaybackStartNotifier to the view's handler so onPlayBegin runs there. Polling ends early if the
 * view is released or its playbackStartGuard no longer accepts the key and startTime captured
 * here.
 */
package com.veldato.players.palyer.core;

import com.veldato.players.palyer.controller.player.common.LogUtil;

public class PlaybackStartChecker implements Runnable {
    public final PurePlayerView playerView;
    public final String key;
    public final long startTime;

    public PlaybackStartChecker(PurePlayerView playerView, String key, long startTime) {
        this.playerView = playerView;
        this.key = key;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        int retry = 0;
        // 每500ms检查一次，最多60次，等待播放器有进度或时长后通知开始播放
        while (retry < 60
                && !playerView.isRelease
                && playerView.playbackStartGuard.check(key, startTime)) {
            // Keeps waiting while duration and position are both 0, or while the player state is
            // 1 or less.
            if ((playerView.getDuration() == 0 && playerView.getCurrentPosition() == 0)
                    || playerView.getCurrentPlayerState() <= 1) {
                LogUtil.i(PurePlayerView.TAG + "--> duration", "getCurrentPosition():" + playerView.getCurrentPosition() + ",     getDuration():" + playerView.getDuration() + ",getCurrentPlayerState() :" + playerView.getCurrentPlayerState());
                try {
                    Thread.sleep(500L);
                    retry++;
                    continue;
                } catch (InterruptedException e) {
                    LogUtil.i(PurePlayerView.TAG, "checkBegin interrupted");
                    return;
                }
            }
            if (playerView.handlerHolder != null) {
                // The notifier repeats every test on the handler thread because state can change
                // before it runs; with no handler, nothing is notified.
                playerView.handlerHolder.post(new PlaybackStartNotifier(this));
            }
            return;
        }

        // Sixty tries of 500 ms make 30 seconds; a release or guard rejection also leaves the loop
        // but logs nothing.
        if (retry >= 60) {
            LogUtil.i(PurePlayerView.TAG, "checkBegin timeout after 30s");
        }
    }
}
