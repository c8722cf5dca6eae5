/*
 * Single-method listener interface for the first-frame event.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface OnFirstFrameLoadListener {
    // 播放器第一帧加载完成
    void onFirstFrameLoaded();
}
