/*
 * Callback that receives the remaining ad countdown as an integer.
 */
package com.veldato.players.palyer.core.listener;

/**
 * 广告倒计时回调
 */
public interface OnAdCountdownListener {
    void onAdCountdown(int time);

}
