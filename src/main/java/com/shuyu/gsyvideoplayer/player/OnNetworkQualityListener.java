package com.shuyu.gsyvideoplayer.player;

/**
 * Implement this to receive network-quality samples, one call per sample.
 */
public interface OnNetworkQualityListener {
    /**
     * Called when network quality is sampled.
     */
    void onNetworkSample(long dt, int dRead, long bitrate);
}
