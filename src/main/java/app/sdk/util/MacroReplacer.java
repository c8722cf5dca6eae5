/*
 * Expands percent-delimited placeholders in ad tracking URLs. replaceMacros fills in device
 * identifiers from AdConfig2, and each other method fills in a single value, so callers can chain
 * them over one URL in any order. Every substitution uses String.replace, which swaps all
 * occurrences literally. A null URL comes back as null, and a null identifier leaves its
 * placeholder in the text.
 */
package app.sdk.util;

import ad.manager.AdConfig2;

public class MacroReplacer {
    /**
     * 替换广告链接里的宏参数
     *
     * @param url 要替换的URL
     * @return 替换后的URL
     */
    public static String replaceMacros(String url) {
        String adapterUrl = url;
        if (null != adapterUrl) {
            //替换MAC参数
            if (null != AdConfig2.ethernetMac) {
                //宏参数:%mac_o%为明文，%mac%为md5值
                adapterUrl = adapterUrl.replace("%mac_o%", AdConfig2.ethernetMac);
                // For the hashed form the colons are removed before hashing, so "0A:FF" is hashed
                // as "0AFF" and replaced by 32 lowercase hex digits.
                adapterUrl = adapterUrl.
                        replace("%mac%", Md5Utils.md5Of(AdConfig2.ethernetMac.replace(":", "")));
            }
            // The Wi-Fi MAC is read once into a local, so the plain and hashed placeholders get
            // the same value.
            String wifiMac = AdConfig2.getWifiMac();
            if (null != wifiMac) {
                //宏参数:%wmac_o%为明文，%wmac%为md5值
                adapterUrl = adapterUrl.replace("%wmac_o%", wifiMac);
                adapterUrl = adapterUrl.
                        replace("%wmac%", Md5Utils.md5Of(wifiMac.replace(":", "")));
            }

            //替换SN参数
            if (null != AdConfig2.sn) {
                //宏参数:%sn_o%为明文，%sn%为md5值
                adapterUrl = adapterUrl.replace("%sn_o%", AdConfig2.sn);
                // Unlike the MACs, the serial is hashed unchanged.
                adapterUrl = adapterUrl.
                        replace("%sn%", Md5Utils.md5Of(AdConfig2.sn));
            }

            // The advertising id and the IMEI are inserted in plain form only; neither has a
            // hashed placeholder.
            if (null != AdConfig2.adId) {
                //宏参数:%aid%
                adapterUrl = adapterUrl.replace("%aid%", AdConfig2.adId);
            }

            if (null != AdConfig2.imei) {
                //宏参数:%imei%
                adapterUrl = adapterUrl.replace("%imei%", AdConfig2.imei);
            }

        }

        return adapterUrl;
    }

    /**
     * 替换IP宏参数
     *
     * @param url 要替换的URL
     * @param ip  IP地址
     * @return 替换后的URL
     */
    public static String replaceIp(String url, String ip) {
        String adapterUrl = url;
        // The URL changes only when both url and ip are non-null.
        if (null != adapterUrl && null != ip) {
            //替换ip参数
            adapterUrl = adapterUrl.replace("%ip%", ip);
        }

        return adapterUrl;
    }

    public static String replaceProgramId(String url, String pid) {
        String adapterUrl = url;
        if (null != adapterUrl && null != pid) {
            //替换节目参数
            adapterUrl = adapterUrl.replace("%prog_i%", pid);
        }

        return adapterUrl;
    }

    public static String replacePosition(String url, int position) {
        String adapterUrl = url;
        if (null != adapterUrl) {
            // The int is written in decimal, so 3 turns "pos=%ps%" into "pos=3".
            adapterUrl = adapterUrl.replace("%ps%", String.valueOf(position));
        }

        return adapterUrl;
    }

    /***
     * @param playTimeMills 广告播放持续时长
     * @param playTimeStamp 广告播放时间戳
     */
    public static String replaceTimes(String url, int playTimeMills, long playTimeStamp) {
        String adapterUrl = url;
        if (null != adapterUrl) {
            // %te% takes the play duration and %ts% the timestamp, both as decimal numbers with no
            // unit conversion.
            adapterUrl = adapterUrl.replace("%te%", String.valueOf(playTimeMills));
            adapterUrl = adapterUrl.replace("%ts%", String.valueOf(playTimeStamp));
        }

        return adapterUrl;
    }
}
