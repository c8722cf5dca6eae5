/*
 * Pairs a display name with an identifier for one track, as plain strings with getters, setters
 * and a toString; the field comments show an example value for each.
 */
package com.veldato.players.palyer.core.model;

public class TrackInfoModel {
    /**
     * 汉语普通话
     */
    private String trackInfoName;
    /**
     * chi
     */
    private String trackInfoId;

    public String getTrackInfoId() {
        return trackInfoId;
    }

    public String getTrackInfoName() {
        return trackInfoName;
    }

    public void setTrackInfoId(String trackInfoId) {
        this.trackInfoId = trackInfoId;
    }

    public void setTrackInfoName(String trackInfoName) {
        this.trackInfoName = trackInfoName;
    }

    @Override
    public String toString() {
        return "TrackInfoModel{" +
                "trackInfoName='" + trackInfoName + '\'' +
                ", trackInfoId='" + trackInfoId + '\'' +
                '}';
    }
}
