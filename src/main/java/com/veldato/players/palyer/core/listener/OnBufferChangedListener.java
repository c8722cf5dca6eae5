/*
 * Callback that marks the start and the end of a buffering period.
 */
package com.veldato.players.palyer.core.listener;

public interface OnBufferChangedListener {
    void onBufferStart();

    void onBufferEnd();
}
