package com.veldato.players.palyer.core.listener;

/**
 * One callback for the SDK's init result: 0 and no message on success, -1 and the reason on failure.
 */
public interface OnInitListener extends OnInitializedListener {
    void onInitResult(int code, String message);

    @Override
    default void onSuccess() {
        onInitResult(0, null);
    }

    @Override
    default void onFailed(String msg) {
        onInitResult(-1, msg);
    }
}
