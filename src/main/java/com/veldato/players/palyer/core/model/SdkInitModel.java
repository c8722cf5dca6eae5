/*
 * Carries the settings that start playback: account and channel ids, episode selection, progress,
 * stream id, episode list and display flags. episodeNo, episodeNum and videoId are kept in step by
 * the selectEpisode overloads, which validate their input and then set all three, with videoId
 * being episodeNo followed by episodeNum. isEpisodeSelectionConsistent reports whether the three
 * still agree. The deprecated setters change one field alone and can make that check return false.
 * selectEpisode(SdkStartModel) takes the episode choice from a start model through the same path.
 */
package com.veldato.players.palyer.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * clone() gives the copy its own episodeInfos list, so setEpisodeInfos on either object does not
 * change the list seen by the other.
 */
public class SdkInitModel implements Cloneable {
    private String accountId; // 用户id
    private String channelId; // 用户频道id
    private String videoId; // 视频id
    private String mobile; // 手机号
    private String episodeNo;
    private int appVersionCode;
    private String app_secret;
    /**
     * Defaults differ by field: progress -1, bitStreamId 2, episodeNum 1, rcmId the string "-1",
     * and detail and searchKey empty rather than null. Nothing in this class interprets them.
     */
    private int progress = -1;
    private int bitStreamId = 2;
    private int episodeNum = 1;//默认第一集
    private String episodeCn;//中文集数
    private String rcmId = "-1";
    private String detail = "";
    private String searchKey = "";
    private List<EpisodeInfo> episodeInfos = new ArrayList<>();
    private long seekToDelayTims = 0;
    private long seekCompleteDelayTims = 0;
    private int supportTryWatch = 0 ;
    private boolean isAdOpen = false;
    private boolean isNoUi = false;
    private String shortTitle;

    @Override
    public Object clone() {
        // Stays null only if super.clone() throws, which cannot happen while the class implements
        // Cloneable. The copy shares every string and each EpisodeInfo element with the original;
        // only the list object is new.
        SdkInitModel o = null;
        try {
            o = (SdkInitModel) super.clone();
            o.episodeInfos = new ArrayList<>(episodeInfos);
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return o;
    }

    public String getAccountId() {
        return accountId;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public int getBitStreamId() {
        return bitStreamId;
    }

    public String getChannelId() {
        return channelId;
    }

    public String getDetail() {
        return detail;
    }

    public String getEpisodeCn() {
        return episodeCn;
    }

    /**
     * Returns the internal list, so changes the caller makes to it show up in this model and in
     * toString.
     */
    public List<EpisodeInfo> getEpisodeInfos() {
        return episodeInfos;
    }

    public String getEpisodeNo() {
        return episodeNo;
    }

    public int getEpisodeNum() {
        return episodeNum;
    }

    public String getMobile() {
        return mobile;
    }

    public int getProgress() {
        return progress;
    }

    public String getRcmId() {
        return rcmId;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getVideoId() {
        return videoId;
    }

    public boolean isAdOpen() {
        return isAdOpen;
    }

    /**
     * 集数选择是否与videoId一致
     *
     * @return 是否一致
     */
    public boolean isEpisodeSelectionConsistent() {
        // Example: episodeNo "ab" with episodeNum 3 forms "ab3", so the result is true only when
        // videoId is exactly "ab3". A null or blank episodeNo, or an episodeNum of 0 or less,
        // gives false before any comparison.
        return null != episodeNo && !episodeNo.trim().isEmpty()
                && episodeNum > 0
                && (episodeNo + episodeNum).equals(videoId);
    }

    public boolean isNoUi() {
        return isNoUi;
    }

    /**
     * 选择播放内容的集数
     */
    public boolean selectEpisode(String episodeNo, int episodeNum) {
        // Invalid input returns false and leaves all three fields unchanged, so a failed call
        // never half-updates the selection.
        if (null == episodeNo || episodeNo.trim().isEmpty() || episodeNum <= 0) {
            return false;
        }
        this.episodeNo = episodeNo;
        this.episodeNum = episodeNum;
        // Plain concatenation, so "ab" with 12 gives "ab12". This keeps
        // isEpisodeSelectionConsistent true after every successful call.
        this.videoId = episodeNo + episodeNum;
        return true;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setAdOpen(boolean adOpen) {
        isAdOpen = adOpen;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setApp_secret(String app_secret) {
        this.app_secret = app_secret;
    }

    public void setBitStreamId(int bitStreamId) {
        this.bitStreamId = bitStreamId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setEpisodeCn(String episodeCn) {
        this.episodeCn = episodeCn;
    }

    public void setEpisodeInfos(List<EpisodeInfo> episodeInfos) {
        // An empty list is ignored and the previous entries are kept, and a null argument throws
        // NullPointerException at size(). Otherwise the entries are copied into this model's own
        // list, so later changes to the caller's list do not reach it.
        if (episodeInfos.size() > 0) {
            this.episodeInfos.clear();
            this.episodeInfos.addAll(episodeInfos);
        }
    }

    @Deprecated
    public void setEpisodeNo(String episodeNo) {
        this.episodeNo = episodeNo;
    }

    @Deprecated
    public void setEpisodeNum(int episodeNum) {
        this.episodeNum = episodeNum;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setNoUi(boolean noUi) {
        isNoUi = noUi;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setRcmId(String rcmId) {
        this.rcmId = rcmId;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    @Deprecated
    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    @Override
    public String toString() {
        return "SdkInitModel{" +
                "accountId='" + accountId + '\'' +
                ", channelId='" + channelId + '\'' +
                ", videoId='" + videoId + '\'' +
                ", mobile='" + mobile + '\'' +
                ", app_secret='" + app_secret + '\'' +
                ", episodeNo='" + episodeNo + '\'' +
                ", progress=" + progress +
                ", bitStreamId=" + bitStreamId +
                ", episodeNum=" + episodeNum +
                ", episodeCn='" + episodeCn + '\'' +
                ", episodeInfos=" + episodeInfos +
                ", seekToDelayTims=" + seekToDelayTims +
                ", seekCompleteDelayTims=" + seekCompleteDelayTims +
                ", supportTryWatch=" + supportTryWatch +
                ", shortTitle=" + shortTitle +
                '}';
    }

    /**
     * 按{@link SdkStartModel}中的集数信息选择播放内容的集数
     */
    public boolean selectEpisode(SdkStartModel sdkStartModel) {
        // Reads only episodeNo and episodeNum from the start model and rebuilds videoId from them,
        // so the start model's video_id is not copied. A null start model yields false.
        return null == sdkStartModel ? false : selectEpisode(sdkStartModel.getEpisodeNo(), sdkStartModel.getEpisodeNum());
    }

    /**
     * 选择当前episodeNo下播放内容的集数
     */
    public boolean selectEpisode(int episodeNum) {
        // Uses the current episodeNo, which is null until set, so this returns false before a full
        // selection has been made.
        return selectEpisode(episodeNo, episodeNum);
    }
}
