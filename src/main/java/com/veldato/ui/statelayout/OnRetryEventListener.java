package com.veldato.ui.statelayout;

/**
 * <p>
 * 重试事件回调
 * </p>
 */
public interface OnRetryEventListener {

    /**
     * 重试事件
     *
     * @param multiStateContainer MultiStateContainer
     */
    void onRetryEvent(MultiStateContainer multiStateContainer);
}
