/*
 * Callback contract through which a player reports preparing, buffering, seeking, pause and
 * resume, completion, errors, info and size changes to a listener, which also answers the
 * networkStuck and getNetSpeed queries.
 */
package com.shuyu.gsyvideoplayer.listener;

public interface IPlayerStatusChangeCallback {


    void onBufferingUpdate(int percent);

    void onPlayPreparing();

    void onPrepared();

    void seeking(long position);

    void onSeekComplete();

    void onCompletion();

    void onBufferingStart();

    void onBufferFinish(boolean autoStart);

    boolean networkStuck();

    void releaseSurface();

    boolean onError(int what, int extra);

    boolean onInfo(int what, int extra);

    void onVideoSizeChanged(int width,int height);

    void onVideoResume();

    void onVideoResume(boolean fromPause);

    void onVideoPause();

    void onVideoStart();

    void onPlayBegin();

    void onStateChanged(int lastState);

    void onVideoSizeChange(int vWidth, int vHeight);

    String getNetSpeed();
}
