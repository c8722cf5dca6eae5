/*
 * Main media record for one video. It holds the language, try time, content and pay types, a
 * membership flag, the intro end and outro start points, the per-stream PlayInfosBean list, the ad
 * list and sprite thumbnail resources. The only logic is in getSpriteRes, which exposes just the
 * first sprite entry, and toString, which prints a subset of the fields.
 */
package com.veldato.players.palyer.core.model;

import java.util.List;

//Tvbc 播放sdk 主要数据
public class SDKMediaModel {
    //    语言类型
    private int languageType;

    /**
     * Returns 0 until setTryTime is called, and it is independent of the tryTime on each
     * PlayInfosBean.
     */
    private int tryTime;// 试看时长
    //    支持 多个码流
    private List<PlayInfosBean> playInfos;
    //    广告数据，可能为空
    private List<AdListModel> adList;

    private int contentType;// 内容类型
    private List<SpriteRes> spriteResList;// 缩略图相关
    private int payType;

    /**
     * Boxed Boolean, so it is null until setVip is called. Unboxing it straight into a boolean at
     * that point throws a NullPointerException.
     */
    private Boolean isVip; // 是否是vip，表示当前用户状态
    /**
     * Both boundaries are boxed Longs, so null means no value was set, which is distinct from 0
     * ms.
     */
    private Long introEndMs;// 片头终点
    private Long outroStartMs;// 片尾起点

    public List<AdListModel> getAdList() {
        return adList;
    }

    public int getContentType() {
        return contentType;
    }

    public Long getIntroEndMs() {
        return introEndMs;
    }

    public int getLanguageType() {
        return languageType;
    }

    public Long getOutroStartMs() {
        return outroStartMs;
    }

    public int getPayType() {
        return payType;
    }

    public List<PlayInfosBean> getPlayInfos() {
        return playInfos;
    }

    /**
     * 获取第一张缩略图信息
     */
    public SpriteRes getSpriteRes() {
        // Returns null for both a missing list and an empty list. When the list has entries, only
        // index 0 is returned, and the later entries cannot be read through this class.
        if (spriteResList == null || spriteResList.isEmpty()) {
            return null;
        }
        return spriteResList.get(0);
    }

    public int getTryTime() {
        return tryTime;
    }

    public Boolean getVip() {
        return isVip;
    }

    public void setAdList(List<AdListModel> adList) {
        this.adList = adList;
    }

    public void setContentType(int contentType) {
        this.contentType = contentType;
    }

    public void setIntroEndMs(Long introEndMs) {
        this.introEndMs = introEndMs;
    }

    public void setLanguageType(int languageType) {
        this.languageType = languageType;
    }

    public void setOutroStartMs(Long outroStartMs) {
        this.outroStartMs = outroStartMs;
    }

    public void setPayType(int payType) {
        this.payType = payType;
    }

    public void setPlayInfos(List<PlayInfosBean> playInfos) {
        this.playInfos = playInfos;
    }

    /**
     * There is no list getter, so getSpriteRes is the only way to read sprite data back out.
     */
    public void setSpriteResList(List<SpriteRes> spriteResList) {
        this.spriteResList = spriteResList;
    }

    public void setTryTime(int tryTime) {
        this.tryTime = tryTime;
    }

    public void setVip(Boolean vip) {
        isVip = vip;
    }

    @Override
    public String toString() {
        // Only the language, play infos and ads are printed. The ad entries print through
        // AdListModel.toString, and PlayInfosBean entries use Object's default representation
        // because that class has no toString of its own.
        return "SDKMediaModel{" +
                "languageType=" + languageType +
                ", playInfos=" + playInfos +
                ", adList=" + adList +
                '}';
    }
}
