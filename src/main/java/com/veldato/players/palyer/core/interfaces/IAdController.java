/*
 * Declares the ad playback commands: start, skip the opening ad, pause, set volume, and close one
 * ad or all of them.
 */
package com.veldato.players.palyer.core.interfaces;

public interface IAdController {
    void startAd();

    void skipStartAd();

    void pauseAd();

    void setAdVolume(int volume);

    void closeAllAd();

    void closeAd(int adPosition);
}
