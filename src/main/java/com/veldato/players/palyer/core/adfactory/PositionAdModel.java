/*
 * Builds a position ad by copying time, id and URL from the raw entry. The type code comes only
 * from the entry's position string: each of "4" through "11" maps to its own code, and null maps
 * to 275.
 */
package com.veldato.players.palyer.core.adfactory;

import com.veldato.players.palyer.core.model.AdListModel;
import com.veldato.players.palyer.core.model.AdModel;

public class PositionAdModel implements IAdModel {
    @Override
    public AdModel fetchAds(AdListModel model) {
        AdModel adModel = new AdModel();
        adModel.setAdTime(model.getAdTime());
        adModel.setAdId(model.getAdId());
        adModel.setAdUrl(model.getAdUrl());
        // These are exact string matches, so "04" or " 4" falls through every branch.
        if ("4".equals(model.getAdPostion())) {//轮播图
            adModel.setAdType(String.valueOf(260));
        } else if ("5".equals(model.getAdPostion())) {//点播
            adModel.setAdType(String.valueOf(263));
        } else if ("6".equals(model.getAdPostion())) {//弹幕
            adModel.setAdType(String.valueOf(272));
        } else if ("7".equals(model.getAdPostion())) {//右下角
            adModel.setAdType(String.valueOf(261));
        } else if ("8".equals(model.getAdPostion())) {//左下角
            adModel.setAdType(String.valueOf(273));
        } else if ("9".equals(model.getAdPostion())) {//顶部
            adModel.setAdType(String.valueOf(262));
        } else if ("10".equals(model.getAdPostion())) {//底部
            adModel.setAdType(String.valueOf(264));
        } else if ("11".equals(model.getAdPostion())) {//中间
            adModel.setAdType(String.valueOf(274));
        } else if (model.getAdPostion() == null) {
            adModel.setAdType(String.valueOf(275));//水印
        }
        return adModel;
    }
}
