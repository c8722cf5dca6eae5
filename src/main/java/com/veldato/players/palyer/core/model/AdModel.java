/*
 * Mutable holder for one ad being played. It keeps the same five string fields as AdListModel,
 * without position or put ID, and adds integer progress, width and height plus a string video ID.
 * There is no validation, so any value passed to a setter is stored as is.
 */
package com.veldato.players.palyer.core.model;

//Tvbc 播放sdk 广告相关数据
public class AdModel {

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
    //    进度
    private int progress;
    //    视频宽度
    private int width;
    //    视频高度
    private int height;

    private String videoId;

    /**
     * Prints only the five string ad fields. Progress, width, height and videoId are left out, so
     * ads that differ only in those values produce identical log lines.
     */
    @Override
    public String toString() {
        return "AdModel{" +
                "adType='" + adType + '\'' +
                ", adTime='" + adTime + '\'' +
                ", adUrl='" + adUrl + '\'' +
                ", adId='" + adId + '\'' +
                ", adContentType='" + adContentType + '\'' +
                '}';
    }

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

    /**
     * Height, width and progress stay 0 until their setters are called. A 0 read here can
     * therefore mean either that no value was supplied or that 0 was set explicitly.
     */
    public int getHeight() {
        return height;
    }

    public int getProgress() {
        return progress;
    }

    /**
     * Returns null until setVideoId is called, because no default is assigned.
     */
    public String getVideoId() {
        return videoId;
    }

    public int getWidth() {
        return width;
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

    public void setHeight(int height) {
        this.height = height;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
