package com.veldato.players.palyer.core.listener;

public interface OnVideoSizeChangedListener {
    void onVideoSizeChanged(int width, int height);

}
