/*
 * Sorts raw ad entries into the shared lists held by AdInfoHandler. The adType string picks the
 * converter (StartAdModel, EndAdModel, PauseAdModel or PositionAdModel), and the built AdModel is
 * appended to the matching list. Entries are only appended here and nothing is cleared, so passing
 * the same list twice stores each ad twice.
 */
package com.veldato.players.palyer.core.adfactory;

import com.veldato.players.palyer.controller.player.common.LogUtil;
import com.veldato.players.palyer.core.control.AdInfoHandler;
import com.veldato.players.palyer.core.model.AdListModel;

import java.util.List;

public class AdFactory {

    public static String TAG = "AdFactory";

    public static void createAd(List<AdListModel> adListModel) {
        // A null or empty list adds nothing.
        if (adListModel != null && adListModel.size() > 0) {
            for (int i = 0; i < adListModel.size(); i++) {
                AdListModel model = adListModel.get(i);
                // The type is compared with "x".equals(type), so a null or unlisted type, such as
                // "6", is skipped without error.
                String type = model.getAdType();
                if ("1".equals(type)) {//开始广告
                    AdInfoHandler.addStartAd(new StartAdModel().fetchAds(model));
                    LogUtil.i(TAG, "addStartAd" + model.getAdUrl());
                } else if ("2".equals(type)) {//结束广告
                    AdInfoHandler.addEndAd(new EndAdModel().fetchAds(model));
                    LogUtil.i(TAG, "addEndAd" + model.getAdUrl());
                } else if ("3".equals(type)) {//暂停广告
                    AdInfoHandler.addPauseAd(new PauseAdModel().fetchAds(model));
                    LogUtil.i(TAG, "addPauseAd" + model.getAdUrl());
                } else if ("4".equals(type)) {//轮播广告 图片
                    AdInfoHandler.addPostionAd(new PositionAdModel().fetchAds(model));
                    LogUtil.i(TAG, "addPostionAd" + model.getAdUrl());
                } else if ("5".equals(type)) {//轮播广告  水印
                    AdInfoHandler.addPostionAd(new PositionAdModel().fetchAds(model));
                    LogUtil.i(TAG, "addPostionAd 水印" + model.getAdUrl());
                }
            }
        }
    }
}
