/*
 * Callback that reports initialization success, or failure with a message string.
 */
package com.veldato.players.palyer.core.listener;

public interface OnInitializedListener {
    void onSuccess();

    void onFailed(String msg);
}
