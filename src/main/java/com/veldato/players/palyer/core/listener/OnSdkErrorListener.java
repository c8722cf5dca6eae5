/*
 * Callback that receives an SDK error as an integer code and a message.
 */
package com.veldato.players.palyer.core.listener;

public interface OnSdkErrorListener {
    void onSdkError(int errorCode, String errorMsg);
}
