/*
 * Callback told when an error-handling strategy runs or is cancelled.
 */
package com.veldato.players.palyer.core.interfaces;

public interface PlaybackErrorCallback {
    void onStrategyExecute();
    void onStrategyCanceled();
}
