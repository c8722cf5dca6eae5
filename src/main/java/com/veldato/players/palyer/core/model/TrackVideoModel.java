/*
 * Associates a language type string with a list of PlayInfosBean entries, keeping the list by
 * reference exactly as passed.
 */
package com.veldato.players.palyer.core.model;

import java.util.List;

public class TrackVideoModel {

    private String languageType;
    private List<PlayInfosBean> playInfoList;

    public String getLanguageType() {
        return languageType;
    }

    public List<PlayInfosBean> getPlayInfoList() {
        return playInfoList;
    }

    public void setLanguageType(String languageType) {
        this.languageType = languageType;
    }

    public void setPlayInfoList(List<PlayInfosBean> playInfoList) {
        this.playInfoList = playInfoList;
    }

    @Override
    public String toString() {
        // The text is labelled PlayInfosBean rather than TrackVideoModel, so logs show that name
        // for this model.
        return "PlayInfosBean{" +
                "languageType='" + languageType + '\'' +
                ", playInfoList=" + playInfoList +
                '}';
    }
}
