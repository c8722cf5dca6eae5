/*
 * Reports the playback position a user seeked to.
 */
package com.veldato.players.palyer.controller.view.controller.listener;

public interface OnUserSeekListener {
    void onUserSeek(long position);
}
