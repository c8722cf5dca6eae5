/*
 * Callback that receives buffering progress as an integer percentage.
 */
package com.veldato.players.palyer.core.listener;

public interface OnBufferingUpdateListener {
    void onBufferingUpdate(int percent);
}
