package com.shuyu.gsyvideoplayer.player;

/**
 * Decode lag arrives as an int and freeze duration as a long, both in milliseconds.
 */
public interface OnStutterListener {
    /**
     * Called when video decoding lag is detected
     * @param lagMs Lag in milliseconds
     */
    void onDecodeLag(int lagMs);

    /**
     * Called when video freeze (visual stutter) is detected
     * @param freezeMs Freeze duration in milliseconds
     */
    void onVideoFreeze(long freezeMs);
}
