/*
 * Callback for a countdown: onTick reports the milliseconds remaining and onFinish signals the
 * end.
 */
package com.veldato.players.palyer.controller.util;

public interface OnCountDownTimerListener {
    void onTick(long millisUntilFinished);
    void onFinish();
}
