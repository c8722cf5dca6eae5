/*
 * Declares one method per playback or ad event, with separate error callbacks for the video and
 * for ads. SimpleOnStateChangeListener supplies empty bodies for all of them, so implementers can
 * override only the events they need.
 */
package com.veldato.players.palyer.core.listener;

/**
 * sdk内部状态改变回调
 */
public interface OnStateChangedListener {
    void onPrepared();

    void onStarted();// 开始调用播放方法

    void onPaused();//播放视频暂停

    void onStopped();

    void onVideoPause();

    void onVideoResume();

    void onCompleted();

    void onAdPaused();

    void onAdStart();

    void onAdEnd(int adType);

    void onAdSkip();

    void onError(int errorCode, String errorMsg);

    void onAdError(int errorCode, String errorMsg);

    void onNext();//停止上一个视频，开始播放后一个视频
}
