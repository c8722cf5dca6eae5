/*
 * Declares seven integer codes for player callback states, numbered 1 to 7 from prepared through
 * released.
 */
package com.veldato.players.palyer.controller.player;

/**
 * 播放器当前状态码
 */
public class TvPlayerState {
    public static final int PREPARED = 1;  //回调准备好
    public static final int COMPLETE = 2;  //回调播放完成
    public static final int BUFFERING = 3;  //回调加载当中
    public static final int PLAYING = 4;  //回调播放中
    public static final int PAUSED = 5;  //回调暂停
    public static final int ERROR = 6;  //回调错误
    public static final int RELEASE = 7;  //播放器释放状态
}
