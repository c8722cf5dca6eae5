/*
 * Mutable holder for one ad configuration entry. Its id starts at -1, and toString prints every
 * field for logging.
 */
package com.veldato.ralnono.ad.manager.provider.bean;

public class AdConfig {
    /**
     * A new instance reports -1 until code assigns an id.
     */
    public long id = -1;
    public String adsId;
    public int adSourceId;
    public int adPositionId;
    public int playMinute; // 播放时间 分钟
    public int playStatus;
    public int playSecond; // 播放时间 秒
    public String redirectType;

    @Override
    public String toString() {
        return "AdConfig{" +
                "id='" + id +
                "'adsId='" + adsId + '\'' +
                ", adSourceId=" + adSourceId +
                ", adPosition=" + adPositionId +
                ", playMinute=" + playMinute +
                ", playStatus=" + playStatus +
                ", playSecond=" + playSecond +
                ", redirectType=" + redirectType +
                '}';
    }
}
