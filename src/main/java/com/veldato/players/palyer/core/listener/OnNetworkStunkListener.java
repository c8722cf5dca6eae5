/*
 * Callback with a single no-argument notification method, onNetworkStunk.
 */
package com.veldato.players.palyer.core.listener;

public interface OnNetworkStunkListener {
    void onNetworkStunk();
}
