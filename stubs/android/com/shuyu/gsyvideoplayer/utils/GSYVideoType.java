/*
 * Replacement for the GSYVideoPlayer fork (not served): only the members the app calls, written from its
 * callers. Playback goes through IPlayerManager (IjkPlayerManager / SystemPlayerManager) to
 * android.media.MediaPlayer.
 */
package com.shuyu.gsyvideoplayer.utils;

/** Global show type (aspect), render type and decoding choice. */
public class GSYVideoType {
    public static final int SCREEN_TYPE_DEFAULT = 0;
    public static final int SCREEN_TYPE_16_9 = 1;
    public static final int SCREEN_TYPE_4_3 = 2;
    public static final int SCREEN_TYPE_FULL = 4;
    public static final int SCREEN_MATCH_FULL = -4;

    public static final int TEXTURE = 0;
    public static final int SUFRACE = 1;
    public static final int GLSURFACE = 2;

    private static int TYPE = SCREEN_TYPE_DEFAULT;
    private static int sRenderType = TEXTURE;
    private static boolean MEDIA_CODEC_FLAG = false;
    private static boolean HARDWARE_DECODE_ONLY = false;

    public static int getShowType() { return TYPE; }

    public static void setShowType(int type) { TYPE = type; }

    public static int getRenderType() { return sRenderType; }

    public static void setRenderType(int renderType) { sRenderType = renderType; }

    public static void enableMediaCodec() { MEDIA_CODEC_FLAG = true; }

    public static void disableMediaCodec() { MEDIA_CODEC_FLAG = false; }

    public static boolean isMediaCodec() { return MEDIA_CODEC_FLAG; }

    /** With MediaCodec on: only hardware decoders may be chosen. */
    public static boolean isHardwareDecodeOnly() { return HARDWARE_DECODE_ONLY; }

    public static void setHardwareDecodeOnly(boolean hardwareOnly) { HARDWARE_DECODE_ONLY = hardwareOnly; }
}
