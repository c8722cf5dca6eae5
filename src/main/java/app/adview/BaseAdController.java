/*
 * Holds the state shared by ad controllers: display size and player config, the container id and
 * application context from attach, the placement id, and two position-keyed tables of configs and
 * type names. Lookups by position use AdPosition.value and return null when a table is unset.
 * release empties the tables and drops the context and placement id.
 */
package app.adview;

import android.content.Context;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.veldato.ralnono.ad.manager.provider.bean.AdConfig;

import app.ad.provider.AdContext;
import playback.AdPosition;
import playback.PlayerSize;

/**
 * Purpose: 提供显示参数设置和关联配置获取功能
 */
public abstract class BaseAdController implements AdContext {
    /**
     * Taken from the container's application context, so the controller holds no reference to an
     * activity context.
     */
    public Context appContext;
    public SparseArray<String> typeNames;
    /**
     * Keyed by AdPosition.value; the key handler reads adsId and id from the entry for the playing
     * ad's position.
     */
    public SparseArray<AdConfig> configs;
    public String placementId;

    public int width;
    public int height;
    public PlayerSize playerConfig;

    public int containerId;

    /**
     * 设置显示参数，包括宽度、高度和播放器配置
     * @param width 设置的宽度值
     * @param height 设置的高度值
     * @param playerConfig 播放器配置对象
     */
    @Override
    public void setDisplayParams(int width, int height, PlayerSize playerConfig) {
        this.width = width;
        this.height = height;
        this.playerConfig = playerConfig;
    }

    /**
     * 附加视图组并设置容器ID
     * @param adContainer 视图组对象，用于添加子视图
     * @param containerId 容器的视图ID
     */
    @Override
    public void attach(ViewGroup adContainer, int containerId) {
        // Requires a non-null container; showAdView later uses containerId to find the child it
        // inserts before.
        this.appContext = adContainer.getContext().getApplicationContext();
        this.containerId = containerId;
    }

    @Override
    public AdConfig findConfig(AdPosition adScenes) {
        if (configs != null) {
            // A missing key returns null, so callers fall back to "-1" fields in their reports.
            return configs.get(adScenes.value);
        }
        return null;
    }

    /**
     * 获取当前广告位 ID
     */
    @Override
    public String getPlacementId() {
        return placementId;
    }

    /**
     * 设置当前广告位 ID
     * @param placementId 广告位 ID
     */
    @Override
    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String findTypeName(AdPosition adPosition) {
        if (typeNames != null) {
            return typeNames.get(adPosition.value);
        }
        return null;
    }

    public void setConfigs(SparseArray<AdConfig> configs) {
        this.configs = configs;
    }

    public void setTypeNames(SparseArray<String> typeNames) {
        this.typeNames = typeNames;
    }


    @Override
    public void release() {
        // Tables are cleared in place before being dropped, so any other holder of the same
        // SparseArray also sees them emptied.
        if (typeNames != null) {
            typeNames.clear();
            typeNames = null;
        }
        if (configs != null) {
            configs.clear();
            configs = null;
        }
        placementId = null;
        appContext = null;
    }
}
