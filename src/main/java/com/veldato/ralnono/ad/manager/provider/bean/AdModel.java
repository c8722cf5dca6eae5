/*
 * Plain bean holding five string ad fields (type, time, URL, id and content type) behind getters
 * and setters. Unlike AdListModel it has no position or putId. Every field starts null, and
 * toString prints the fields in declaration order.
 */
package com.veldato.ralnono.ad.manager.provider.bean;

public class AdModel {

    private String adType;
    /**
     * Kept as a plain string, and nothing here parses or checks its format.
     */
    private String adTime;
    private String adUrl;
    private String adId;
    private String adContentType;

    public String getAdContentType() {
        return adContentType;
    }

    public String getAdId() {
        return adId;
    }

    public String getAdTime() {
        return adTime;
    }

    public String getAdType() {
        return adType;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdContentType(String adContentType) {
        this.adContentType = adContentType;
    }

    public void setAdId(String adId) {
        this.adId = adId;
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

    @Override
    public String toString() {
        return
                "AdModel{" +
                        "adType='" + adType + '\'' +
                        ", adTime='" + adTime + '\'' +
                        ", adUrl='" + adUrl + '\'' +
                        ", adId='" + adId + '\'' +
                        ", adContentType='" + adContentType + '\'' +
                        '}';
    }
}
