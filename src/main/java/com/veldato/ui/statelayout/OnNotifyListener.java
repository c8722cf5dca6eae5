package com.veldato.ui.statelayout;

/**
 * <p>
 * 状态更新的回调
 * </p>
 */
public interface OnNotifyListener<T extends MultiState> {

    /**
     * 更新状态
     *
     * @param state 状态
     */
    void onNotify(T state);
}
