/*
 * Turns one raw entry into an AdModel; AdFactory picks the implementation by ad type.
 */
package com.veldato.players.palyer.core.adfactory;

import com.veldato.players.palyer.core.model.AdListModel;
import com.veldato.players.palyer.core.model.AdModel;

public interface IAdModel {
    AdModel fetchAds(AdListModel adListModel);
}
