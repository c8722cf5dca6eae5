/*
 * Polls the view on a worker thread until the player reports that playback has begun, then posts a
 * PlaybackBeginNotifier to the view's handler. It stops early when the start guard no longer
 * matches its session id and start time, or when the thread is interrupted.
 */
package com.veldato.players.palyer.core;

import com.veldato.players.palyer.controller.player.common.LogUtil;

public class PlaybackBeginPoller implements Runnable {

    public final TvbcSdkView view;
    public final String sessionId;
    public final long startTime;

    public PlaybackBeginPoller(TvbcSdkView view, String sessionId, long startTime) {
        this.view = view;
        this.sessionId = sessionId;
        this.startTime = startTime;
    }

    @Override
    public void run() {
        // Declared outside the loop so that i < 60 afterwards means the loop broke on a begun
        // state rather than running out of attempts.
        int i = 0;
        // Polls every 500 ms, up to 60 times, until playback has actually begun
        for (; i < 60; i++) {
            if (!view.playbackStartGuard.isCurrent(sessionId, startTime)) {
                return;
            }
            if (view.getCurrentPlayerState() > 1
                    && (view.getDuration() != 0 || view.getCurrentPosition() != 0)) {
                break;
            }
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                LogUtil.i(TvbcSdkView.TAG, "checkBegin interrupted");
                return;
            }
        }
        if (i < 60) {
            if (view.handlerHolder != null) {
                view.handlerHolder.post(new PlaybackBeginNotifier(this));
            }
        } else {
            LogUtil.i(TvbcSdkView.TAG, "checkBegin timeout after 30s");
        }
    }
}
