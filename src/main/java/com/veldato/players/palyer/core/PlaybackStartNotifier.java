/*
 * Runs on the view's handler and calls onPlayBegin only if the view is unreleased, the guard
 * accepts the checker's key and start time, the state exceeds 1, and duration or position is
 * nonzero.
 */
package com.veldato.players.palyer.core;

public class PlaybackStartNotifier implements Runnable {
    public final PlaybackStartChecker checker;

    public PlaybackStartNotifier(PlaybackStartChecker checker) {
        this.checker = checker;
    }

    @Override
    public void run() {
        if (!checker.playerView.isRelease && checker.playerView.playbackStartGuard.check(checker.key, checker.startTime) && checker.playerView.getCurrentPlayerState() > 1 && (checker.playerView.getDuration() != 0 || checker.playerView.getCurrentPosition() != 0)) {
            checker.playerView.onPlayBegin();
        }
    }
}
