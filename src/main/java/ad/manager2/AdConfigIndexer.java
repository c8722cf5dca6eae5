/*
 * Groups ad configs by ad source and by position for the player. Configs whose position id has no
 * AdPosition are dropped, and the rest are indexed by position value and also collected per
 * source. For source 1, one AdSceneLoader gets that source's type names and configs and is put
 * into the caller's playerAuthMap under each of its position values. The returned array maps every
 * known position to a config from any source.
 */
package ad.manager2;

import android.util.SparseArray;

import com.veldato.ralnono.ad.manager.provider.bean.AdConfig;

import java.util.List;

import app.ad.context.AdContext;
import app.adview.BaseAdController;
import playback.AdPosition;

public class AdConfigIndexer {

    /**
     * A later config with the same position value replaces an earlier one in each array. For
     * example, configs from source 1 and source 2 at position 3 leave the source 2 config in the
     * returned array, while the loader in playerAuthMap still holds the source 1 config.
     */
    public static SparseArray<AdConfig> groupAdConfigs(List<AdConfig> configs, SparseArray<AdContext> playerAuthMap) {
        SparseArray<SparseArray<AdConfig>> adSourceIdAdPositionIds = new SparseArray<>();
        SparseArray<SparseArray<String>> adSourceIdAdPositionKeys = new SparseArray<>();
        SparseArray<AdConfig> hashes = new SparseArray<>();
        for (AdConfig config : configs) {
            AdPosition scenes = AdPosition.valueOf(config.adPositionId);
            if (scenes == null) {
                continue;
            }
            hashes.put(scenes.value, config);

            SparseArray<AdConfig> types = adSourceIdAdPositionIds.get(config.adSourceId);
            if (types == null) {
                types = new SparseArray<>();
                adSourceIdAdPositionIds.put(config.adSourceId, types);
            }
            types.put(scenes.value, config);

            SparseArray<String> keys = adSourceIdAdPositionKeys.get(config.adSourceId);
            if (keys == null) {
                keys = new SparseArray<>();
                adSourceIdAdPositionKeys.put(config.adSourceId, keys);
            }
            keys.put(scenes.value, config.adsId);
        }
        for (int i = 0; i < adSourceIdAdPositionIds.size(); i++) {
            int adSourceId = adSourceIdAdPositionIds.keyAt(i);
            SparseArray<AdConfig> positionIdAdConfig = adSourceIdAdPositionIds.valueAt(i);
            if (positionIdAdConfig == null || positionIdAdConfig.size() == 0) {
                break;
            }
            // Only ad source 1 is served by AdSceneLoader.
            if (adSourceId == 1) {
                BaseAdController adLoader = new AdSceneLoader();
                adLoader.setTypeNames(adSourceIdAdPositionKeys.get(adSourceId));
                adLoader.setConfigs(positionIdAdConfig);
                for (int j = 0; j < positionIdAdConfig.size(); j++) {
                    playerAuthMap.put(positionIdAdConfig.keyAt(j), adLoader);
                }
            }
        }
        return hashes;
    }
}
