/*
 * Describes one playable rendition of a video: bit stream ID and name, video ID, URL and try-watch
 * time. SDKMediaModel keeps a list of these in its playInfos. All fields are plain values with no
 * checks, and the int fields default to 0.
 */
package com.veldato.players.palyer.core.model;

public class PlayInfosBean {
    //    码流类型 0-流畅 1-标清 2-高清 3-蓝光
    private int videoBiteId;
    //   码流名称
    private String videoBiteName;
    //    视频id
    private int videoId;
    //    视频url
    private String videoUrl;

    //    试看时长
    private int tryTime;


    /**
     * Returns 0 until setTryTime is called. SDKMediaModel has its own separate tryTime field, and
     * the two are not linked.
     */
    public int getTryTime() {
        return tryTime;
    }

    /**
     * Not validated, so any int is stored. Values outside the 0 to 3 range used by
     * BitStream.BitStreamType are left for callers to handle.
     */
    public int getVideoBiteId() {
        return videoBiteId;
    }

    public String getVideoBiteName() {
        return videoBiteName;
    }

    public int getVideoId() {
        return videoId;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setTryTime(int tryTime) {
        this.tryTime = tryTime;
    }

    public void setVideoBiteId(int videoBiteId) {
        this.videoBiteId = videoBiteId;
    }

    public void setVideoBiteName(String videoBiteName) {
        this.videoBiteName = videoBiteName;
    }

    public void setVideoId(int videoId) {
        this.videoId = videoId;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }
}
