package com.shuyu.gsyvideoplayer.player;

import com.blankj.utilcode.util.LogUtils;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * 将 Native 重配置能力通过 JNI 暴露给 Java 层的桥接类。
 */
final class SurfaceReconfigureBridge {

    private static final String TAG = "SurfaceReconfigureBridge";

    private SurfaceReconfigureBridge() {
    }

    /**
     * 尝试强制 Native MediaPlayer 重新配置 Surface。
     *
     * @param player IjkMediaPlayer 实例
     * @return true 表示调用成功，false 表示不支持或发生异常
     */
    public static boolean reconfigure(IjkMediaPlayer player) {
        // A null player returns false without any native call.
        if (player == null) {
            return false;
        }
        try {
            force(player);
            return true;
        } catch (Throwable throwable) {
            LogUtils.w(TAG, "Native force reconfigure failed, fallback to setSurface: " + throwable.getMessage());
            return false;
        }
    }

    private static native void force(IjkMediaPlayer player);

}
