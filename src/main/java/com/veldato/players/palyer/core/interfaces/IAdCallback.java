package com.veldato.players.palyer.core.interfaces;

/**
 * What AdController reports about the ad it shows.
 */
public interface IAdCallback {
    void onAdPrepare();

    void onAdLoading(int status);

    void onAdStatusChanged(int status);

    void onAdCountdown(int leftTime);

    void onAdError(int errorCode, String errorMsg);

    void onVideoAdStart();

    void onVideoAdPause();

    void onVideoAdEnd(int adType);
}
