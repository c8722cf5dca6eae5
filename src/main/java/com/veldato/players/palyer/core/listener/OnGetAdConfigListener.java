/*
 * Callback-style lookup of ad configurations. The caller passes the exposure IDs as one string and
 * gets back the matching AdConfig list through the nested OnGetResult callback.
 */
package com.veldato.players.palyer.core.listener;

import com.veldato.ralnono.ad.manager.provider.bean.AdConfig;

import java.util.List;

public interface OnGetAdConfigListener {
    /**
     * 获取广告信息
     *
     * @param exposureIds 广告Id
     */
    void fetchAdConfigs(String exposureIds, OnGetResult listener);

    interface OnGetResult {
        void onGet(List<AdConfig> adConfigs);
    }
}
