package com.veldato.ui.statelayout;

/**
 * <p>
 * 自定义事件回调
 * </p>
 */
public interface OnCustomEventListener {

    /**
     * 自定义事件
     *
     * @param multiStateContainer MultiStateContainer
     */
    void onCustomEvent(MultiStateContainer multiStateContainer);
}
