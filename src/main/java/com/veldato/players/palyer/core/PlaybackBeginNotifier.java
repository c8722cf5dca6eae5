/*
 * Runs on the thread of the handler the poller posts to. It rechecks the poller's guard and
 * playback conditions, since they may have changed after posting, and only then calls onPlayBegin.
 */
package com.veldato.players.palyer.core;

public class PlaybackBeginNotifier implements Runnable {

    private final PlaybackBeginPoller poller;

    public PlaybackBeginNotifier(PlaybackBeginPoller poller) {
        this.poller = poller;
    }

    @Override
    public void run() {
        if (!poller.view.playbackStartGuard.isCurrent(poller.sessionId, poller.startTime)) {
            return;
        }
        if (poller.view.getCurrentPlayerState() <= 1
                || (poller.view.getDuration() == 0 && poller.view.getCurrentPosition() == 0)) {
            return;
        }
        poller.view.onPlayBegin();
    }
}
