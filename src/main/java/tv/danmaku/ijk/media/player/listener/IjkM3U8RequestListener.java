/*
 * Callback interface handed one M3U8HttpEndBean on each call.
 */
package tv.danmaku.ijk.media.player.listener;

import tv.danmaku.ijk.media.player.bean.M3U8HttpEndBean;

public interface IjkM3U8RequestListener {
    void m3u8HttpEndCallBack(M3U8HttpEndBean msg);
}
