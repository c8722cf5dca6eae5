/*
 * Holds one playback start request: user and video ids, episode selection, progress, stream id,
 * trial, language and duration settings, seek delays and UI flags. Like SdkInitModel, it keeps
 * episodeNo, episodeNum and video_id in step through selectEpisode and checks them with
 * isEpisodeSelectionConsistent. The deprecated setters can change one of those fields alone.
 * SdkInitModel.selectEpisode(SdkStartModel) reads the episode pair from here. Unlike SdkInitModel,
 * this class stores the caller's episode list directly and turns an episode number of 0 into 1.
 */
package com.veldato.players.palyer.core.model;

import java.util.ArrayList;
import java.util.List;

public class SdkStartModel {
    /**
     * tryType, language and totalDuration start at -1 and keep it until their setters run. Nothing
     * in this class interprets them.
     */
    private int tryType=-1;//试看设置类型
    private int language=-1;//影片语种
    private int totalDuration=-1;//总时长
    private String  account_id = ""; // 用户id
    private String mobile; // 手机号
    private String video_id; // 视频id

    private String episodeNo;
    private int progress = -1;
    private int episodeNum = 1;
    /**
     * Starts at -1, whereas SdkInitModel starts bitStreamId at 2.
     */
    private int bitStreamId = -1;
    /**
     * Marked deprecated, yet still read and written through getSupportTryWatch and
     * setSupportTryWatch and printed by toString.
     */
    @Deprecated
    private int supportTryWatch = 0;
    private String episodeCn;//中文集数
    private String rcmId;
    private String detail;
    private List<EpisodeInfo> episodeInfos = new ArrayList<>();
    private long seekToDelayTims = 0;
    private long seekCompleteDelayTims = 0;
    private boolean isAdOpen = false;
    private boolean isNoUi = false;
    private String shortTitle;
    private String searchKey = "";

    public int getTotalDuration() {
        return totalDuration;
    }

    public void setTotalDuration(int totalDuration) {
        this.totalDuration = totalDuration;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public int getTryType() {
        return tryType;
    }

    public void setTryType(int tryType) {
        this.tryType = tryType;
    }

    public String getAccount_id() {
        return account_id;
    }

    public void setAdOpen(boolean adOpen) {
        isAdOpen = adOpen;
    }

    public int getBitStreamId() {
        return bitStreamId;
    }

    public String getDetail() {
        return detail;
    }

    public String getEpisodeCn() {
        return episodeCn;
    }

    public List<EpisodeInfo> getEpisodeInfos() {
        return episodeInfos;
    }

    public String getEpisodeNo() {
        return episodeNo;
    }

    public int getEpisodeNum() {
        return episodeNum;
    }

    public int getProgress() {
        return progress;
    }

    public String getRcmId() {
        return rcmId;
    }

    public long getSeekCompleteDelayTims() {
        return seekCompleteDelayTims;
    }

    public long getSeekToDelayTims() {
        return seekToDelayTims;
    }

    public String getShortTitle() {
        return shortTitle;
    }

    public String getVideo_id() {
        return video_id;
    }

    public boolean isAdOpen() {
        return isAdOpen;
    }

    /**
     * 集数选择是否与video_id一致
     *
     * @return 是否一致
     */
    public boolean isEpisodeSelectionConsistent() {
        // Same rule as in SdkInitModel: episodeNo "ab" with episodeNum 3 counts as consistent only
        // when video_id is "ab3".
        return null != episodeNo && !episodeNo.trim().isEmpty()
                && episodeNum > 0
                && (episodeNo + episodeNum).equals(video_id);
    }

    public boolean isNoUi() {
        return isNoUi;
    }

    /**
     * 选择播放内容的集数
     */
    public boolean selectEpisode(String episodeNo, int episodeNum) {
        // Rejects a null or blank episodeNo and an episodeNum of 0 or less without touching any
        // field.
        if (null == episodeNo || episodeNo.trim().isEmpty() || episodeNum <= 0) {
            return false;
        }
        this.episodeNo = episodeNo;
        this.episodeNum = episodeNum;
        // Derived by concatenation, so "ab" and 2 give "ab2". A successful call therefore always
        // leaves the model consistent.
        this.video_id = episodeNo + episodeNum;
        return true;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setBitStreamId(int bitStreamId) {
        this.bitStreamId = bitStreamId;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }

    public void setEpisodeCn(String episodeCn) {
        this.episodeCn = episodeCn;
    }

    public void setEpisodeInfos(List<EpisodeInfo> episodeInfos) {
        // Keeps the caller's list itself, so later changes by the caller are seen here. Null
        // becomes a new empty list, so getEpisodeInfos never returns null.
        this.episodeInfos = episodeInfos == null ? new ArrayList<>() : episodeInfos;
    }

    @Deprecated
    public void setEpisodeNo(String episodeNo) {
        this.episodeNo = episodeNo;
    }

    @Deprecated
    public void setEpisodeNum(int episodeNum) {
        // Only 0 is mapped to 1. A negative number such as -2 is stored as given and then makes
        // isEpisodeSelectionConsistent false.
        this.episodeNum = episodeNum == 0 ? 1 : episodeNum;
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

    public void setSeekCompleteDelayTims(long seekCompleteDelayTims) {
        this.seekCompleteDelayTims = seekCompleteDelayTims;
    }

    public void setSeekToDelayTims(long seekToDelayTims) {
        this.seekToDelayTims = seekToDelayTims;
    }

    public void setShortTitle(String shortTitle) {
        this.shortTitle = shortTitle;
    }

    public int getSupportTryWatch() {
        return supportTryWatch;
    }

    public void setSupportTryWatch(int supportTryWatch) {
        this.supportTryWatch = supportTryWatch;
    }
    @Deprecated
    public void setVideo_id(String video_id) {
        this.video_id = video_id;
    }

    public String getMobile() {
        return mobile;
    }

    public String getSearchKey() {
        return searchKey;
    }

    public void setSearchKey(String searchKey) {
        this.searchKey = searchKey;
    }

    @Override
    public String toString() {
        // Leaves out rcmId, detail, searchKey, isAdOpen and isNoUi.
        return "SdkStartModel{" +
                "video_id='" + video_id + '\'' +
                ", episodeNo='" + episodeNo + '\'' +
                ", progress=" + progress +
                ", episodeNum=" + episodeNum +
                ", bitStreamId=" + bitStreamId +
                ", tryType=" + tryType +
                ", supportTryWatch=" + supportTryWatch +
                ", language=" + language +
                ", totalDuration=" + totalDuration +
                ", account_id='" + account_id + '\'' +
                ", mobile='" + mobile + '\'' +
                ", episodeCn='" + episodeCn + '\'' +
                ", episodeInfos=" + episodeInfos +
                ", seekToDelayTims=" + seekToDelayTims +
                ", seekCompleteDelayTims=" + seekCompleteDelayTims +
                ", shortTitle=" + shortTitle +
                '}';
    }

    public boolean selectEpisode(int episodeNum) {
        // Reuses the current episodeNo, so it fails while episodeNo is null or blank.
        return selectEpisode(episodeNo, episodeNum);
    }
}
