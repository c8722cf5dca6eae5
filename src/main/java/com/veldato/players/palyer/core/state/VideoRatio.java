/*
 * Holds display-ratio mode codes as final ints, so, unlike the other state classes here, these
 * values cannot be reassigned at runtime.
 */
package com.veldato.players.palyer.core.state;

/**
 * 功能：视图显示比例
 */
public class VideoRatio {
    //    3301 原始比例 3302 自适应屏幕 3303 16:9 3304 4:3 3305 2.35:1
    public static final int ORIGINAL = 3301;
    public static final int STRETCH_TO_FIT = 3302;
    public static final int FIXED_16_9 = 3303;
    public static final int FIXED_4_3 = 3304;
    public static final int FIXED_235_100 = 3305;
}
