/*
 * Mutable holder for one ad entry. The type, duration, content type, URL, ID and position are all
 * kept as strings, and the internal put ID is a long. SDKMediaModel keeps a list of these as its
 * ad data, and this class has no logic beyond getters, setters and toString.
 */
package com.veldato.players.palyer.core.model;

/*
Tvbc 播放sdk 广告相关数据
 */
public class AdListModel {

    //    广告类型
    private String adType;
    //    广告时长
    private String adTime;
    //    广告资源类型
    private String adContentType;
    //    广告url
    private String adUrl;

    //    广告id
    private String adId;

    private String adPostion;// 广告位置


    /**
     * Starts at -1 and stays there until setPutId is called, so -1 tells an unset ID apart from an
     * assigned one.
     */
    private long putId = -1;// 内部广告表示id

    @Override
    public String toString() {
        // The printed label is AdModel. putId is not part of the output, so two entries that
        // differ only in put ID print the same.
        return "AdModel{" +
                "adType='" + adType + '\'' +
                ", adTime='" + adTime + '\'' +
                ", adUrl='" + adUrl + '\'' +
                ", adId='" + adId + '\'' +
                ", adContentType='" + adContentType + '\'' +
                ", adPostion='" + adPostion + '\'' +
                '}';
    }

    public String getAdContentType() {
        return adContentType;
    }

    public String getAdId() {
        return adId;
    }

    /**
     * The position comes back as the raw string. Callers that need a number must parse it
     * themselves and handle null.
     */
    public String getAdPostion() {
        return adPostion;
    }

    /**
     * Duration is also a string, with no unit or format enforced here.
     */
    public String getAdTime() {
        return adTime;
    }

    public String getAdType() {
        return adType;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public long getPutId() {
        return putId;
    }

    public void setAdContentType(String adContentType) {
        this.adContentType = adContentType;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAdPostion(String adPostion) {
        this.adPostion = adPostion;
    }

    public void setAdTime(String adTime) {
        this.adTime = adTime;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public void setPutId(long putId) {
        this.putId = putId;
    }
}
