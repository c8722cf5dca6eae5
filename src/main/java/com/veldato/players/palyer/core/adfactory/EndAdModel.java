/*
 * Builds an end ad by copying time, id and URL, then setting type code 259 when the content type
 * is "2" and 277 for any other value, null included.
 */
package com.veldato.players.palyer.core.adfactory;

import com.veldato.players.palyer.core.model.AdListModel;
import com.veldato.players.palyer.core.model.AdModel;

public class EndAdModel implements IAdModel {
    @Override
    public AdModel fetchAds(AdListModel model) {
        AdModel adModel = new AdModel();
        adModel.setAdTime(model.getAdTime());
        adModel.setAdId(model.getAdId());
        adModel.setAdUrl(model.getAdUrl());
        if ("2".equals(model.getAdContentType())) {
            adModel.setAdType(String.valueOf(259));
        } else {
            adModel.setAdType(String.valueOf(277));
        }
        return adModel;
    }
}
