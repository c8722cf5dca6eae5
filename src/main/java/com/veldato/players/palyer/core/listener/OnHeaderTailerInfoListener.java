/*
 * Callback that delivers the header and tailer values as two strings once they are ready.
 */
package com.veldato.players.palyer.core.listener;

public interface OnHeaderTailerInfoListener {
    void onHeaderTailerInfoReady(String header, String tailer);
}
