/*
 * Exposes one native read of an IjkMediaPlayer's video output progress as a long.
 */
package com.shuyu.gsyvideoplayer.player;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 读取 IJK 视频输出进度
 */
public final class VideoOutputProgressBridge {
    private VideoOutputProgressBridge() {}
    public static native long read(IjkMediaPlayer player);
}
