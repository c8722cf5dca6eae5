/*
 * Groups integer ad-type codes: three video ad codes, 257 to 259, and picture ad placement codes
 * from 260 to 277, with isVideoAd telling the two groups apart.
 */
package com.veldato.players.palyer.core.state;

public class ADTYPE {
    /**
     * True only for START_AD, PAUSE_AD or END_AD; any picture code, such as 276 for PICTURE.START,
     * gives false.
     */
    public static boolean isVideoAd(int adType) {
        return adType == ADTYPE.VIDEO.START_AD || adType == ADTYPE.VIDEO.PAUSE_AD || adType == ADTYPE.VIDEO.END_AD;
    }

    public interface VIDEO {
        // 开头视频广告
        int START_AD = 257;
        // 暂停视频广告
        int PAUSE_AD = 258;
        // 结束视频广告
        int END_AD = 259;
    }

    public interface PICTURE {
        // 上边左边图片广告
        int TOP_LEFT = 260;
        // 上边中间图片广告
        int TOP_CENTER = 261;
        // 上边右边图片广告
        int TOP_RIGHT = 262;
        // 中间左边图片广告
        int CENTER_LEFT = 263;
        // 中间右边图片广告
        int CENTER_RIGHT = 264;
        // 中间中间图片广告
        int CENTER_CENTER = 265;
        // 下边左边图片广告
        int BOTTOM_LEFT = 272;
        // 下边中间图片广告
        int BOTTOM_CENTER = 273;
        // 下边右边图片广告
        int BOTTOM_RIGHT = 274;
        //水印图片
        int WATERMARK = 275;
        //贴片广告图片
        int START = 276;
        int END = 277;
    }
}
