/*
 * Maps bitstream quality levels to int codes. Plain resolutions use 1 to 10, Dolby variants use 14
 * to 16, and H265 variants use 17 to 19.
 */
package com.veldato.players.palyer.core.state;

public class BitStreamType {
    // 标准
    public static int BITSTREAM_STANDARD = 1;
    // 高清
    public static int BITSTREAM_HIGH = 2;
    // 超高清
    public static int BITSTREAM_720P = 4;
    public static int BITSTREAM_1080P = 5;
    public static int BITSTREAM_4K = 10;
    public static int BITSTREAM_720P_DOLBY = 14;
    public static int BITSTREAM_1080P_DOLBY = 15;
    public static int BITSTREAM_4K_DOLBY = 16;
    public static int BITSTREAM_720P_H265 = 17;
    public static int BITSTREAM_1080P_H265 = 18;
    public static int BITSTREAM_4K_H265 = 19;
}
