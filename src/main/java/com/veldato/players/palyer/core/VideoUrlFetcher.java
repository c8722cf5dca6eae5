/*
 * Static lookups over lists of play infos and bit streams, keyed by a bit stream id. When no id
 * matches, the URL and info lookups fall back to the last entry that has a non-empty URL.
 * getVideoUrlByBitsteamId also records the chosen entry in the shared currentBean field.
 */
package com.veldato.players.palyer.core;

import com.veldato.players.palyer.core.model.BitStream;
import com.veldato.players.palyer.core.model.PlayInfosBean;
import com.veldato.players.palyer.core.utils.StringUtils;

import java.util.List;

public class VideoUrlFetcher {
    /**
     * Written here only by getVideoUrlByBitsteamId, it holds the last entry that method examined,
     * or null for a null or empty list.
     */
    public static PlayInfosBean currentBean;
    public static String lastVideoUrl;

    /**
     * Expects a non-null list, and null entries never match.
     */
    public static boolean isBitStreamExist(int bitrateId, List<PlayInfosBean> beans) {
        for (int i = 0; i < beans.size(); i++) {
            if (isBitrateIdEquals(bitrateId, beans, i)) {
                return true;
            }
        }
        return false;
    }

    private static boolean isBitrateIdEquals(int bitrateId, List<PlayInfosBean> beans, int i) {
        if (beans.get(i) == null) {
            return false;
        }

        return (beans.get(i).getVideoBiteId() == bitrateId);
    }

    /**
     * An exact id match is returned even if its URL is empty. Otherwise the list is scanned from
     * the end for a non-null entry with a URL: with ids [1, 2] where only 2 has a URL, asking for
     * 3 returns entry 2. If no entry has a URL, the result is the entry at index 0, which may be
     * null.
     */
    public static PlayInfosBean getInfoBeanByBitsteamId(int bitStreamId, List<PlayInfosBean> beans){
        PlayInfosBean info = null;
        if (beans == null || beans.isEmpty()) {
            return info;
        }

        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i) == null) {
                continue;
            }
            if (isBitrateIdEquals(bitStreamId, beans, i)) {
                info =  beans.get(i);
                break;
            }
        }

        if (info == null) {
            for (int i = beans.size() - 1; i >= 0; i--) {
                info = beans.get(i);
                if (info == null) {
                    continue;
                }
                if (StringUtils.isNotEmpty(info.getVideoUrl())) {
                    break;
                }
            }
        }
        return info;
    }

    /**
     * Returns the given id when some entry carries it, and -1 when none does or the list is null
     * or empty.
     */
    public static int getSwitchBitStreamId(int bitStreamId, List<BitStream> beans){
        int streamId=-1;
        if (beans == null || beans.isEmpty()) {
            return streamId;
        }
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i) == null) {
                continue;
            }
            if (beans.get(i).getBitStreamId() == bitStreamId) {
                streamId =  beans.get(i).getBitStreamId();
                break;
            }
        }
        return streamId;
    }

    /**
     * Never returns null: without a match the result is a freshly constructed BitStream, and with
     * a match only the name and id are copied into it.
     */
    public static BitStream getBitStreamListById(int bitStreamId, List<BitStream> beans){
        BitStream bitStream=new BitStream();
        if (beans == null || beans.isEmpty()) {
            return bitStream;
        }
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i) == null) {
                continue;
            }
            if (beans.get(i).getBitStreamId() == bitStreamId) {
                bitStream.setBitStreamName(beans.get(i).getBitStreamName());
                bitStream.setBitStreamId(beans.get(i).getBitStreamId());
                break;
            }
        }
        return bitStream;
    }

    /**
     * Picks the first non-null entry whose id is zero or more, and -1 means none was found.
     */
    public static int getDefBitStreamId(List<BitStream> beans ){
        int streamId=-1;
        if (beans == null || beans.isEmpty()) {
            return streamId;
        }
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i) == null) {
                continue;
            }
            if (beans.get(i).getBitStreamId() >= 0) {
                streamId =  beans.get(i).getBitStreamId();
                break;
            }
        }
        return streamId;
    }


    /**
     * Unlike getInfoBeanByBitsteamId, an exact match with an empty URL falls through to the
     * backward scan. If no entry has a URL, currentBean ends as the entry at index 0.
     */
    public static String getVideoUrlByBitsteamId(int bitStreamId, List<PlayInfosBean> beans){
        String video="";
        if (beans == null || beans.isEmpty()) {
            currentBean=null;
            return video;
        }
        for (int i = 0; i < beans.size(); i++) {
            if (beans.get(i) == null) {
                continue;
            }
            if (isBitrateIdEquals(bitStreamId, beans, i)) {
                currentBean =  beans.get(i);
                video=currentBean.getVideoUrl();
                break;
            }
        }
        if (StringUtils.isEmpty(video)) {
            for (int i = beans.size() - 1; i >= 0; i--) {
                currentBean = beans.get(i);
                if (currentBean == null) {
                    continue;
                }
                 video=currentBean.getVideoUrl();
                if (StringUtils.isNotEmpty(video)) {
                    break;
                }
            }
        }
        return video;
    }

}
