package app.ad.provider;

import android.view.KeyEvent;
import android.view.ViewGroup;

import com.veldato.ralnono.ad.manager.provider.bean.AdConfig;

import app.ad.listener.PlayerEventListener;
import app.ad.position.AdPositionProvider;
import playback.AdPosition;
import playback.PlayerSize;

/**
 * An ad controller as the player and the event listeners see it: where its ads show, which config
 * belongs to a position, and the player events it reacts to.
 */
public interface AdContext {
    void setDisplayParams(int width, int height, PlayerSize playerConfig);

    void attach(ViewGroup adContainer, int containerId);

    AdConfig findConfig(AdPosition adScenes);

    String getPlacementId();

    void setPlacementId(String placementId);

    /** The film the ads play with; null when they play with none (splash). */
    default String getVideoId() {
        return null;
    }

    boolean dispatchKeyEvent(KeyEvent event);

    void onPlayerReady(int playerId, AdPositionProvider playerClock, PlayerEventListener listener);

    void onAdPaused(PlayerEventListener listener);

    void onAdResumed(PlayerEventListener listener);

    void onAdShown(PlayerEventListener listener);

    void onAdHidden(PlayerEventListener listener);

    void pauseAd();

    void stopAd(boolean toCleanup);

    void closeAd();

    boolean isAdVisible();

    boolean isAdPlaying();

    void release();
}
