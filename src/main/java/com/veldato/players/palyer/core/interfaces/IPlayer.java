package com.veldato.players.palyer.core.interfaces;

import android.view.View;

import com.veldato.players.palyer.core.model.SdkInitModel;

/**
 * Playback contract for one player view. setPlayModel loads the first video and next switches to
 * another one.
 */
public interface IPlayer {

    void setPlayModel(SdkInitModel videoInfosBean);//创建一个视频

    void next(SdkInitModel videoInfosBean);//切换新视频

    void start();//视频开始播放

    /**
     * The flag is a boxed Boolean, so an implementation may receive null as well as true or false.
     */
    void pause(Boolean tryWatchDisplay);//视频暂停

    void reStart();//视频重新开始播放

    void stop();//视频停止播放

    void release();//释放资源

    /**
     * persistent says whether the chosen stream should be kept beyond this one switch.
     */
    void switchBitStream(int targetBisStreamID, boolean persistent);//设置轨道码流
    // 内容类型
    int getContentType();

    int getCurrentPlayerState();//获取视频当前状态

    int getCachePercent();//获取缓冲进度

    int getDuration();//获取该资源时长

    int getCurrentPosition();//获取当前资源播放时间

    int setPlaySpeed(float speed);


    void seekTo(int skipTime);//播放器快进

    /**
     * Returns the View that renders the video, for the caller to place in its layout.
     */
    View getPlayer();//获取播放器

    boolean isPlaying();

    /**
     * Takes an ad type, while IAdController.closeAd takes an ad position.
     */
    void closeAd(int adType);// 关闭广告

    void setVideoVolume(int value);// 仅设置视频音量

    void setMute(boolean isMute);//设置静音

    boolean isBitRateExist(int bitStream);

    void setHeaderTailer(int timestamp);//传入 首尾值

    void setVideoRatio(int ratio);// 设置视频比例
}
