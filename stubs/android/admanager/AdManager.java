// Stand-in for the third-party splash ad SDK's controller (SDK not served). It hosts the app's ad view like
// the SDK would, but has no ad to give: once the app registers its listener, it reports the splash batch as
// failed ("no ad") and completed, so the app goes on to its own material.
package admanager;

import android.util.SparseArray;
import android.view.ViewGroup;

import com.veldato.ralnono.ad.manager.provider.bean.AdConfig;

import java.util.List;

import app.ad.batch.AdBatch;
import app.ad.listener.PlayerEventListener;
import app.adview.AdPlayerController;
import playback.AdPosition;
import playback.PlayerSize;

public class AdManager extends AdPlayerController {

    public void setAdConfigs(List<AdConfig> adConfigs) {
        SparseArray<AdConfig> byPosition = new SparseArray<>();
        if (adConfigs != null) {
            for (AdConfig config : adConfigs) {
                AdPosition position = AdPosition.valueOf(config.adPositionId);
                if (position != null) {
                    byPosition.put(position.value, config);
                }
            }
        }
        setConfigs(byPosition);
    }

    public void attachContainer(ViewGroup adContainer, int containerId) {
        attach(adContainer, containerId);
    }

    public void setAdSize(int width, int height, PlayerSize playerSize) {
        setDisplayParams(width, height, playerSize);
    }

    public void setAdEventListener(PlayerEventListener listener) {
        mainHandler.post(() -> {
            AdBatch empty = AdBatch.SPLASH.derive(0);
            listener.onAdLoadFail(empty, -1, "no ad", this);
            listener.onAdCompleted(empty, -1, 0, true, this);
        });
    }

    public boolean isAdShowing() {
        return isAdVisible();
    }

    public void resumeAd() {
        if (adPlayerView != null) {
            adPlayerView.resume();
        }
    }
}
