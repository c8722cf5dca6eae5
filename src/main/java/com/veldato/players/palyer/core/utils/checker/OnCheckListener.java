/*
 * CheckManager's result: all passed, or the first failing check's code and message.
 */
package com.veldato.players.palyer.core.utils.checker;

public interface OnCheckListener {
    void onAllPass();

    void onError(int code, String message);
}
