/*
 * Adapter for IPlayerStatusChangeCallback whose overrides do nothing, so subclasses override only
 * the events they need. getNetSpeed is not implemented here, so every concrete subclass must still
 * supply it.
 */
package com.shuyu.gsyvideoplayer.listener;

public abstract class SimplePlayerStatusChangeCallback implements IPlayerStatusChangeCallback {
    @Override
    public void onBufferingUpdate(int percent) {

    }

    @Override
    public void onPlayPreparing() {

    }

    @Override
    public void onPrepared() {

    }

    @Override
    public void seeking(long position) {

    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onCompletion() {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferFinish(boolean autoStart) {

    }

    /**
     * The three boolean callbacks, networkStuck, onError and onInfo, default to false; a subclass
     * that needs a different answer must override them.
     */
    @Override
    public boolean networkStuck() {
        return false;
    }

    @Override
    public void releaseSurface() {

    }

    @Override
    public boolean onError(int what, int extra) {
        return false;
    }

    @Override
    public boolean onInfo(int what, int extra) {
        return false;
    }

    @Override
    public void onVideoSizeChanged(int w, int h) {

    }

    @Override
    public void onVideoResume() {

    }

    @Override
    public void onVideoResume(boolean fromPause) {

    }

    @Override
    public void onVideoPause() {

    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onPlayBegin() {

    }

    @Override
    public void onStateChanged(int lastState) {

    }

    @Override
    public void onVideoSizeChange(int vWidth, int vHeight) {

    }
}
