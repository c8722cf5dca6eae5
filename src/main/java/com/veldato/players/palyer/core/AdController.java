/*
 * Shows advertising over a host ViewGroup: video ads (types 257, 258 and 259) through an
 * SdkPlayerView, and picture ads (corner positions through SideImageAd, a centred pause picture
 * with a tip line, and a watermark). The public showAd records the ad model, logs a show event and
 * dispatches on the ad type. For the video types it builds a new player whose callbacks return to
 * this class. onPrepared starts a polling task on a shared background thread; once the player is
 * really playing, the task posts back to the main thread, and onPlayBegin then calls startAd to
 * seek, start and run a countdown. The countdown finish, playback completion or an error all lead
 * to callAdEnd. The static isCallEnd flag lets only the first of these reach onVideoAdEnd for each
 * showAd.
 */
package com.veldato.players.palyer.core;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.veldato.players.R;
import com.veldato.players.palyer.controller.player.SdkPlayerView;
import com.veldato.players.palyer.controller.player.common.LogUtil;
import com.veldato.players.palyer.controller.util.CountDownTimerSupport;
import com.veldato.players.palyer.controller.util.OnCountDownTimerListener;
import com.veldato.players.palyer.controller.view.SideImageAd;
import com.veldato.players.palyer.controller.view.controlview.AdUiController;
import com.veldato.players.palyer.core.control.AdInfoHandler;
import com.veldato.players.palyer.core.interfaces.IAdCallback;
import com.veldato.players.palyer.core.model.AdModel;
import com.veldato.players.palyer.core.state.ADTYPE;
import com.veldato.players.palyer.core.utils.NumberUtil;
import com.veldato.tvlog.LogDataUtil;
import com.veldato.tvlog.MddLogApi;
import com.veldato.ui.util.DensityUtils;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import player.PlayerCallback;

import com.bumptech.glide.Glide;

/**
 * 说明：具体业务逻辑中家广告功能，可以直接使用
 */
public class AdController extends FrameLayout implements PlayerCallback {
    public static boolean isAdOpen = true;
    public static final String TAG = AdController.class.getSimpleName();
    /**
     * Static, so it is shared by every AdController instance. showAd clears it and callAdEnd sets
     * it, so only one end callback goes out per showAd even when completion, an error and the
     * timer finish each call callAdEnd.
     */
    public static boolean isCallEnd = false;

    /**
     * One static single-thread executor for all instances: a checkBegin task still polling holds
     * the thread, and any later checkBegin tasks wait in its queue.
     */
    public static final Executor EXECUTOR = Executors.newSingleThreadExecutor();

    public Context mContext;
    public IAdCallback iAdCallback;
    public ImageView ivPauseAdView;
    public TextView pauseCloseTipTextView;
    public ImageView ivWatterMark;
    public int adHideStatus = 0;
    public SideImageAd sideImageAd;
    public AdUiController adUiController;

    /**
     * The start, pause and end flags together feed isLoadingAd and isAdPlaying. While all three
     * are false, countdown ticks are dropped and onFinish skips closeAd.
     */
    public boolean isLoadingPause = false;     // 暂停广告
    public boolean isLoadingPicPause = false;  //暂停广告（图片）
    public boolean isLoadingStart = false;     // 片头广告
    public boolean isLoadingEnd = false;       // 片尾广告

    /**
     * showAd appends every type it is given. For 257, 258 and 259 a type already in the list
     * blocks a second showing, and onCompletion removes the current type so it can be shown again.
     */
    public ArrayList<Integer> picAdTypes = new ArrayList<>();               // 已展示的广告类型集合
    /**
     * The last whole second reported by the countdown; it is reset to 0 for each new timer. Ticks
     * whose second is above it are skipped, so reported seconds can repeat but never rise.
     */
    public long lastMillTime = 0;
    public CountDownTimerSupport videoTimer;
    public SdkPlayerView sdkPlayerView;
    /**
     * Bound to the main looper so that checkBegin can hand control back to the UI thread from the
     * executor.
     */
    public Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set only by onPlayBegin and never cleared here; until it is true, startAd returns without
     * doing anything.
     */
    public boolean onPlayBegin = false;

    public int adType;
    public ViewGroup viewGroup;
    public String url;
    /**
     * Wall-clock start of playback, set in onPlayBegin and used by onCompletion to compute the
     * play time.
     */
    public long adStartTime;
    /**
     * Resume position taken from the ad model. It is in the same unit as the player's duration,
     * because startAd seeks to it and startVideoTime subtracts it from the duration.
     */
    public int adProgress;
    /**
     * videoId goes into the show event label in showAd; currentVideoId goes into the play event
     * label in onCompletion.
     */
    public String videoId;
    public String currentVideoId;
    public int adStatus = 0;

    public AdModel currentAdModel;

    /**
     * Both constructors call initData, so the watermark view and the side-ad container exist
     * before any showAd.
     */
    public AdController(Context context) {
        super(context);
        mContext = context;
        initData();
    }

    public AdController(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initData();
    }

    /**
     * 加载图片到控件
     */
    private void LoadingIv(String imageUrl,ImageView imageView) {
        // Glide loads the picture asynchronously, with its request tied to mContext.
        Glide.with(mContext).load(imageUrl).into(imageView);
    }

    /**
     * The watermark view is only built here; it is attached to the host group when type 275 is
     * shown. sideImageAd becomes a child of this layout itself, so the corner ads draw inside this
     * view rather than in the host group.
     */
    private void initData() {
        // 水印广告
        ivWatterMark = new ImageView(mContext);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ivWatterMark.setLayoutParams(layoutParams);

        // 边角图片广告
        sideImageAd = new SideImageAd(getContext());
        addView(sideImageAd);
    }

    /**
     * 初始化媒体控制器
     *
     * @param videoUrl
     */
    private void initMediaPlayer(final String videoUrl) {
        // Clears every child of the host group, including an earlier AdUiController or pause
        // picture, before the new player attaches its view. The old player is released before a
        // new instance replaces it. This also ends any polling loop still holding the old
        // instance, because that loop checks player == sdkPlayerView.
        viewGroup.removeAllViews();
        if (sdkPlayerView != null) {
            sdkPlayerView.release();
        }
        sdkPlayerView = new SdkPlayerView();
        sdkPlayerView.init(mContext, viewGroup);
        sdkPlayerView.setDataSource(videoUrl);
        // From here the new player reports preparation, state, info and completion events back to
        // this class.
        sdkPlayerView.setPlayerCallback(this);
    }


    private void checkBegin() {
        // The loop works on this captured reference and compares it with the field each round, so
        // replacing or releasing the player makes the task exit instead of starting a stale ad.
        final SdkPlayerView player = sdkPlayerView;
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                // Operator precedence makes this read as (duration == 0 && position == 0) ||
                // !inPlayState. The loop keeps polling every 500 ms while both values are zero or
                // while the player is out of play state. There is no timeout, so the shared
                // executor thread stays busy until the condition is met or the player is
                // replaced or cleared.
                while (player != null && player == sdkPlayerView && (player.getDuration() == 0 && player.getCurrentPosition() == 0 || !player.isInPlayState())) {
                    LogUtil.i(TAG + "--> VideoAd getCurrentPosition():" + player.getCurrentPosition() + ",     getDuration():" + player.getDuration() + ",getCurrentPlayerState() :" + player.getCurrentPlayerState());
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                // Reached either because the player is playing or because it was swapped or
                // nulled; only the first case goes on.
                if (player == null || player != sdkPlayerView) {
                    return;
                }
                LogUtil.i(TAG + "--> VideoAd getCurrentPosition():" + player.getCurrentPosition() + ",     getDuration():" + player.getDuration() + ",getCurrentPlayerState() :" + player.getCurrentPlayerState());

                // onPlayBegin starts the player and touches views, so it runs on the main thread.
                // The state is checked again there because the player may change between the post
                // and its execution.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (sdkPlayerView == null || sdkPlayerView.getDuration() == 0 && sdkPlayerView.getCurrentPosition() == 0 || !sdkPlayerView.isInPlayState()) {
                            return;
                        }

                        onPlayBegin();
                    }
                });
            }
        });
    }

    /**
     * Stamps adStartTime before startAd, so the play time measured in onCompletion starts from the
     * moment playback was confirmed.
     */
    public void onPlayBegin() {
        LogUtil.i(TAG + "--> onAD PlayBegin");
        onPlayBegin = true;
        adStartTime = System.currentTimeMillis();
        startAd();
    }

    @Override
    public void onVideoStart() {

    }

    @Override
    public void onVideoResume() {

    }

    @Override
    public void onVideoPause() {

    }

    public void onVideoResume(boolean isBuffering) {

    }

    /**
     * Maps player state codes to adStatus. Codes 4 and 9 pause the countdown and report a pause.
     * Code 5 closes the current ad type: for video types that resets the player, drops the timer
     * and reports the type through onAdStatusChanged.
     */
    @Override
    public void onStateChanged(int playerState) {
        LogUtil.i(TAG + "--> AdController,onStateChanged:" + playerState);
        switch (playerState) {
            case -1:
                adStatus = -1;
                break;
            case 3:
                adStatus = 11;
                break;
            case 4:
            case 9:
                adStatus = 12;
                if (videoTimer != null) {
                    videoTimer.pause();
                }
                if (iAdCallback != null) {
                    callAdPause();
                }
                break;
            case 5:
                adStatus = 13;
                if (null != iAdCallback){
                    closeAd(getAdType());
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onPlayPreparing() {

    }

    /**
     * The polling task is queued first and runs on the executor, while callAdPrepare is delivered
     * at once on the calling thread.
     */
    @Override
    public void onPrepared() {
        LogUtil.i(TAG + "--> onAdPrepared");
        checkBegin();
        if (iAdCallback != null) {
            callAdPrepare();
        }
    }

    @Override
    public void onSeekComplete() {

    }

    @Override
    public void onCompletion() {
        LogUtil.i(TAG + "--> AD onCompletion");

        // Elapsed milliseconds since onPlayBegin; for example, a start stamp of 1000 and a current
        // time of 16000 give 15000.
        long playTime = System.currentTimeMillis() - adStartTime;
        String label = LogDataUtil.createLabel8(currentAdModel.getAdId(), "13", currentVideoId, currentAdModel.getAdType(), currentAdModel.getAdType(), currentAdModel.getAdContentType(), "1", playTime);
        MddLogApi.eventDot(getContext(), "ad_page", "ad_play", label, LogDataUtil.defaultValue());

        // reset rather than stop, so the countdown cannot fire onFinish after the ad has already
        // completed.
        if (videoTimer != null) {
            videoTimer.reset();
        }

        if (picAdTypes != null) {
            picAdTypes.remove(Integer.valueOf(getAdType()));
        }

        // Any onFinish or error that comes later is swallowed by the isCallEnd guard.
        callAdEnd();
    }

    /**
     * Reports the error with the extra code as text, then ends the ad through the same once-only
     * path as completion.
     */
    @Override
    public boolean onError(int i, int i1) {
        callAdError(i, String.valueOf(i1));
        callAdEnd();
        return false;
    }

    /**
     * Buffering start sets adStatus to 14 and reports loading 1; buffering end reports 100. Every
     * code, including unhandled ones, returns true.
     */
    @Override
    public boolean onInfo(int what, int extra) {
        LogUtil.i(TAG + "--> AD MediaPlayer onInfo call what:" + what);

        switch (what) {
            case MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START:
                LogUtil.i(TAG + "--> AD onInfo ——> MEDIA_INFO_VIDEO_RENDERING_START：STATE_PLAYING ");
                adStatus = 11;
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_START:
                adStatus = 14;
                callAdLoading(1);
                LogUtil.i(TAG + "--> AD onInfo ——> MediaPlayer.MEDIA_INFO_BUFFERING_START ");
                break;
            case MediaPlayer.MEDIA_INFO_BUFFERING_END:
                callAdLoading(100);
                LogUtil.i(TAG + "--> AD onInfo ——> MediaPlayer.MEDIA_INFO_BUFFERING_END ");
                break;
            default:
                LogUtil.i(TAG + "--> AD can not handle onInfo ——> what：" + what);
                break;
        }
        return true;
    }

    @Override
    public void seeking(long v) {

    }

    @Override
    public boolean networkStuck() {
        return false;
    }

    @Override
    public void onVideoSizeChanged(int videoWidth, int videoHeight) {


    }

    @Override
    public void onVideoSizeChange(int videoWidth, int videoHeight) {
        if (onAdVideoSizeChangeListener != null) {
            onAdVideoSizeChangeListener.onVideoSizeChange(videoWidth, videoHeight);
        }
    }

    @Override
    public void releaseSurface() {

    }

    @Override
    public void onBufferingStart() {

    }

    @Override
    public void onBufferingUpdate(int i) {

    }

    @Override
    public void onBufferFinish(boolean b) {

    }

    /**
     * Fed only from onVideoSizeChange; the onVideoSizeChanged callback above does not reach it.
     */
    public OnVideoSizeChangeListener onAdVideoSizeChangeListener;

    public interface OnVideoSizeChangeListener {
        void onVideoSizeChange(int width, int height);
    }


    public void setOnAdVideoSizeChangeListener(OnVideoSizeChangeListener onAdVideoSizeChangeListener) {
        this.onAdVideoSizeChangeListener = onAdVideoSizeChangeListener;
    }

    /**
     * 广告状态改变回调
     */
    private void callAdStatus(int status) {
        if (iAdCallback != null) {
            iAdCallback.onAdStatusChanged(status);
        }
    }

    /**
     * 片头、暂停、片尾广告结束回调
     */
    private void callAdEnd() {
        // The flag is set before the callback check, so even with no callback registered the end
        // is used up until the next showAd. Before onVideoAdEnd receives the type, the countdown
        // UI is hidden, and the stored start ad (type 257) or end ad (type 259) is cleared through
        // AdInfoHandler.
        if (isCallEnd) {
            return;
        }
        isCallEnd = true;
        if (iAdCallback != null) {
            LogUtil.i(TAG + "--> callAdEnd");
            if (adUiController != null){
                adUiController.setVisibility(GONE);
            }
            if (AdInfoHandler.isHaveStartAd() && getAdType() == 257) {
                LogUtil.i(TAG + "--> clearStartAd");
                AdInfoHandler.clearStartAd();
            } else if (AdInfoHandler.isHaveEndAd() && getAdType() == 259) {
                LogUtil.i(TAG + "--> clearEndAd");
                AdInfoHandler.clearEndAd();
            }
            iAdCallback.onVideoAdEnd(adType);
        }
    }

    /**
     * 片头、暂停、片尾广告开始回调
     */
    private void callAdStart() {
        if (iAdCallback != null) {
            iAdCallback.onVideoAdStart();
        }
    }

    /**
     * 片头、暂停、片尾广告暂停回调
     */
    private void callAdPause() {
        if (iAdCallback != null) {
            iAdCallback.onVideoAdPause();
        }
    }

    /**
     * 片头、暂停、片尾广告加载回调
     *
     * @param status
     */
    private void callAdLoading(int status) {
        if (iAdCallback != null) {
            iAdCallback.onAdLoading(status);
        }
    }

    /**
     * 片头片尾即将开始播放的回调
     */
    private void callAdPrepare() {
        if (iAdCallback != null) {
            iAdCallback.onAdPrepare();
        }
    }

    /**
     * 片头、暂停、片尾广告播放错误回调
     *
     * @param errorCode 错误码
     * @param errorMsg  错误信息
     */
    private void callAdError(int errorCode, String errorMsg) {
        if (iAdCallback != null) {
            LogUtil.i(TAG + "--> callAdError,code" + errorCode + ",msg:" + errorMsg);
            iAdCallback.onAdError(errorCode, errorMsg);
        }
    }

    /**
     * 片头、暂停、片尾广告倒计时回调 仅视频广告
     *
     * @param leftTime 单位：秒
     */
    private void callAdCountdown(int leftTime) {
        if (iAdCallback != null) {
            iAdCallback.onAdCountdown(leftTime);
        }
    }


    /**
     * Same test as isAdPlaying; the picture pause flag is not part of it.
     */
    private boolean isLoadingAd() {
        return isLoadingStart || isLoadingPause || isLoadingEnd;
    }

    /**
     * Runs only while the player is in play state, and returns when a timer is already running or
     * paused, so a second startAd does not restart the countdown.
     */
    private void startVideoTime() {
        if (sdkPlayerView == null || !sdkPlayerView.isInPlayState()) {
            return;
        }
        LogUtil.i(TAG + "--> startVideoTime()" + adType);

        if (videoTimer != null && (videoTimer.isStart() || videoTimer.isPause())) {
            return;
        }

        if (videoTimer != null) {
            videoTimer.reset();
            videoTimer = null;
        }

        long TotalDuration;

        // The countdown covers what is left after the resume point; for example, a duration of
        // 15000 with adProgress 5000 gives 10000, which ticks down from 9 seconds.
        if (adProgress > 0) {
            TotalDuration = sdkPlayerView.getDuration() - adProgress;
        } else {
            TotalDuration = sdkPlayerView.getDuration();
        }
        LogUtil.i(TAG + "--> VideoAD TotalDuration:" + TotalDuration);
        // When the player reports no duration, the ad model's time in seconds is used, so "15"
        // becomes 15000. With neither value, the countdown falls back to 10000.
        if (TotalDuration == 0 && currentAdModel != null) {
            String time = currentAdModel.getAdTime();
            if (NumberUtil.stringToInt(time) > 0) {
                TotalDuration = NumberUtil.stringToInt(time) * 1000;
            }
        }

        if (TotalDuration == 0) {
            TotalDuration = 10000;
        }

        lastMillTime = 0;
        // Ticks every 1000 ms over the computed total.
        videoTimer = new CountDownTimerSupport(TotalDuration, 1000);
        videoTimer.setOnCountDownTimerListener(new OnCountDownTimerListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // Integer division floors, so 9999 ms left shows as 9 seconds.
                int timeLeft = (int) (millisUntilFinished / 1000);
                if (lastMillTime == 0) {
                    lastMillTime = timeLeft;
                }
                String timeLabel = "广告剩余时间："  +  "<font color=\'#FFFF00\'>" + timeLeft + "</font>" + "秒";

                // Ticks are ignored while the player is not in play state or no video ad flag is
                // set, so a paused or closed ad shows no countdown.
                if (sdkPlayerView == null || !sdkPlayerView.isInPlayState()) {
                    return;
                }
                if(!isLoadingAd()){
                    return;
                }
                if(timeLeft > lastMillTime){
                    return;
                }
                LogUtil.i(TAG + "--> VideoAD TimeLeft : " + timeLeft);

                if (adUiController != null){
                    adUiController.onAdCountdown(timeLeft);
                }

                callAdCountdown(timeLeft);
                lastMillTime = timeLeft;
            }

            @Override
            public void onFinish() {

                if (videoTimer != null) {
                    videoTimer.stop();
                }

                LogUtil.i(TAG + "--> AD onFinish");
                if (isLoadingAd()){
                    closeAd(getAdType());
                }

                callAdEnd();
            }
        });

        if (videoTimer != null) {
            LogUtil.i(TAG + "--> AD VideoTimer.start()");
            videoTimer.start();
        }
    }

    /**
     * 片头广告，播放暂停，停止播放，seek到某一时间，继续播放
     */
    public void adPause() {
        if (sdkPlayerView != null && sdkPlayerView.isInPlayState()) {
            sdkPlayerView.pause();
        }
        if (videoTimer != null && videoTimer.isStart()) {
            videoTimer.pause();
        }
    }

    public void adSeekTo(int time) {
        if (sdkPlayerView != null && sdkPlayerView.isInPlayState()) {
            sdkPlayerView.seekTo(time);
        }
    }

    public void adStart() {
        if (sdkPlayerView != null && sdkPlayerView.isInPlayState()) {
            sdkPlayerView.resume();
        }

        if (videoTimer != null && !videoTimer.isStart()) {
            videoTimer.resume();
        }
    }


    public int getAdHideStatus() {
        return adHideStatus;
    }

    public int getAdType() {
        return adType;
    }

    public void setAdType(int adType) {
        this.adType = adType;
    }

    /**
     * Releases the player and clears all flags, unlike closeAd(int), which only resets the player
     * and keeps the instance.
     */
    public void closeAd() {
        LogUtil.i(TAG + "--> closeAd()");
        releaseAdController();
    }

    /**
     * 关闭广告，释放资源
     *
     * @param adType
     */
    public void closeAd(int adType) {
        LogUtil.i(TAG + "--> closeAd:" + adType);
        if (adType == 265) {
            if (ivPauseAdView != null) {
                ivPauseAdView.setVisibility(GONE);
                viewGroup.removeView(ivPauseAdView);
            }

            if (pauseCloseTipTextView != null) {
                pauseCloseTipTextView.setVisibility(GONE);
                viewGroup.removeView(pauseCloseTipTextView);
            }
            isLoadingPicPause =false;

        } else {
            closeTime();
            if (sdkPlayerView != null ) {
                sdkPlayerView.reset();
            }
            if (videoTimer != null) {
                videoTimer.stop();
                videoTimer = null;
            }
        }
        if (iAdCallback != null) {
            callAdStatus(adType);
        }
    }

    private void closeTime() {
        if (videoTimer != null) {
            videoTimer.stop();
            videoTimer = null;
        }
    }

    /**
     * A null group returns before isCallEnd or any field changes. The method adds views to the
     * group, so call it on the UI thread.
     */
    public void showAd(AdModel adModel, ViewGroup viewGroup) {
        if (viewGroup == null) {
            LogUtil.i(TAG + "-->  showAds:adType:viewGroup is null");
            return;
        }

        isCallEnd = false;

        this.currentAdModel = adModel;
        // Read before dispatch so that startVideoTime and startAd can use the resume point.
        adProgress = adModel.getProgress();

        String label = LogDataUtil.createLabel6(adModel.getAdId(), 13, videoId, adModel.getAdType(), adModel.getAdType(), adModel.getAdContentType());
        MddLogApi.eventDot(getContext(), "ad_page", "ad_show", label, LogDataUtil.defaultValue());

        showAd(viewGroup, NumberUtil.toInt(adModel.getAdType()), adModel.getAdUrl(), adModel.getAdTime(), adModel);
    }

    /**
     * url, viewGroup and adType are stored before the duplicate check, so even a skipped repeat of
     * a video ad replaces them.
     */
    private void showAd(final ViewGroup viewGroup, final int adType, final String url, String time, AdModel adModel) {
        this.url = url;
        LogUtil.i(TAG + "--> showAds:adType:" + adType + ",URL:" + url + " ## time:" + time);
        this.viewGroup = viewGroup;
        this.adType = adType;

        // 片头、暂停、片尾视频广告已展示过则不再重复展示
        if ((adType == 257 || adType == 259 || adType == 258) && picAdTypes.contains(adType)) {
            LogUtil.i(adType + ",it s already shown");
            return;
        }
        picAdTypes.add(adType);

        switch (adType) {
            case 257:
                // 显示片头广告
                initMediaPlayer(url);
                // The start flag is set here before preparation, and startAd sets it again once
                // playback begins.
                setLoadingStart(true);
                // A new countdown overlay goes into the host group; any earlier one was removed
                // when initMediaPlayer cleared the group.
                adUiController = new AdUiController(getContext());

                viewGroup.addView(adUiController);
                break;
            case 258:
                // 显示暂停广告
                initMediaPlayer(url);
                setLoadingPause(true);
                break;
            case 259:
                // 显示片尾广告
                initMediaPlayer(url);
                setLoadingEnd(true);
                adUiController = new AdUiController(getContext());
                viewGroup.addView(adUiController);
                break;
            // 展示图片广告
            case 260:
                sideImageAd.addPositionAd(SideImageAd.AD_POSITION.LEFT_TOP, adModel);
                break;
            case 261:
                sideImageAd.addPositionAd(SideImageAd.AD_POSITION.MID_TOP, adModel);
                break;
            case 262:
                sideImageAd.addPositionAd(SideImageAd.AD_POSITION.RIGHT_TOP, adModel);
                break;
            case 263:
                sideImageAd.addPositionAd(SideImageAd.AD_POSITION.LEFT_MID, adModel);
                break;
            case 264:
                sideImageAd.addPositionAd(SideImageAd.AD_POSITION.RIGHT_MID, adModel);
                break;
            case 265:
                // 显示图片静态图片暂停广告
                if (viewGroup != null) {
                    // Posting waits for layout so that the measured size is known; before layout
                    // it would be 0.
                    viewGroup.post(new Runnable() {
                        @Override
                        public void run() {
                            setLoadingPicPause(true);
                            int vH = viewGroup.getMeasuredHeight();
                            int vW = viewGroup.getMeasuredWidth();
                            ivPauseAdView = new ImageView(mContext);

                            // Integer division comes first: a height of 1080 gives 216 * 4 = 864
                            // for the width, and a width of 1920 gives 640 * 2 = 1280 for the
                            // height.
                            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(vH / 5 * 4, vW / 3 * 2, Gravity.CENTER);
                            ivPauseAdView.setLayoutParams(params);
                            ivPauseAdView.setVisibility(View.VISIBLE);
                            LoadingIv(url,ivPauseAdView);

                            /**
                             * 添加完成后，最好记录下来，方便在删除的时候，直接调用
                             */
                            pauseCloseTipTextView = new TextView(getContext());
                            FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT,Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
                            lp.bottomMargin = DensityUtils.dp2px(getContext(),150);
                            pauseCloseTipTextView.setLayoutParams(lp);

                            String adStrH = "按" + "「右键」" + "可消除广告";
                            SpannableStringBuilder ssb = new SpannableStringBuilder(adStrH);
                            ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#EC7323"));
                            // The span runs from index 1 to 5, the length of "按「右键」", so only the
                            // four bracketed characters are coloured.
                            ssb.setSpan(span, 1, ( "按" + "「右键」").length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                            pauseCloseTipTextView.setPadding(20,10,20,10);
                            pauseCloseTipTextView.setText(ssb);
                            pauseCloseTipTextView.setTextColor(Color.WHITE);
                            pauseCloseTipTextView.setTextSize(30);
                            pauseCloseTipTextView.setBackgroundResource(R.drawable.bg_episode_select_btn);

                            // This uses the field, not the captured parameter, so a showAd call
                            // made before this runnable runs decides which group receives the
                            // views.
                            AdController.this.viewGroup.addView(ivPauseAdView);
                            AdController.this.viewGroup.addView(pauseCloseTipTextView);
                        }
                    });
                }
                break;
            case 272:
                sideImageAd.addPositionAd(SideImageAd.AD_POSITION.LEFT_BOTTOM, adModel);
                break;
            case 273:
                sideImageAd.addPositionAd(SideImageAd.AD_POSITION.MID_BOTTOM, adModel);
                break;
            case 274:
                sideImageAd.addPositionAd(SideImageAd.AD_POSITION.RIGHT_BOTTOM, adModel);
                break;
            case 275:
                // 水印广告
                ivWatterMark.setVisibility(View.VISIBLE);
                LoadingIv(url,ivWatterMark);
                // A View can have only one parent, and addView throws if it already has one, so
                // the watermark is detached from any earlier group first.
                if (ivWatterMark.getParent() instanceof ViewGroup) {
                    ((ViewGroup) ivWatterMark.getParent()).removeView(ivWatterMark);
                }
                viewGroup.addView(ivWatterMark);
                break;
            default:
                LogUtil.d("not adType ：" + adType);
                break;
        }

    }

    /**
     * Needs onPlayBegin to be set and the player to be in the prepare state; otherwise it only
     * logs. A saved progress equal to the full duration means the ad was already watched, so it
     * ends at once.
     */
    public void startAd() {
        LogUtil.i(TAG + "--> startAd() :" + getAdType());

        if (!onPlayBegin) {
            return;
        }

        if (getAdType() == 257) {
            isLoadingStart = true;
        } else if (getAdType() == 259) {
            isLoadingEnd = true;
        }

        if (sdkPlayerView != null && sdkPlayerView.isInPrepare()) {
            LogUtil.i(TAG + "--> startAd() adProgress:" + adProgress);

            // 上次已播放到结尾，直接结束
            if (adProgress == sdkPlayerView.getDuration()) {
                callAdEnd();
            } else {
                if (adProgress > 0) {
                    sdkPlayerView.seekTo(adProgress);
                }
                LogUtil.i(TAG + "--> AD player real start();");
                sdkPlayerView.start();

                // Only types that ADTYPE.isVideoAd accepts get a countdown; start callbacks are
                // sent either way.
                if (ADTYPE.isVideoAd(adType)) {
                    startVideoTime();
                }

                if (iAdCallback != null) {
                    callAdStart();
                }
            }

        } else {
            LogUtil.i(TAG + "--> AD player not in Prepare status");
        }

    }

    /**
     * Reads the player without a null check, so it expects a video ad to have been shown and not
     * released.
     */
    public int getCurAdStatus(){
        return sdkPlayerView.getCurrentPlayerState();
    }

    public void setAdHideStatus(int adHideStatus) {
        this.adHideStatus = adHideStatus;
    }

    /**
     * Covers only the video ad flags; a visible picture pause ad does not count.
     */
    public boolean isAdPlaying() {
        return isLoadingStart || isLoadingEnd || isLoadingPause;
    }

    /**
     * Like resume, but it leaves the side ads as they are; resume also restarts sideImageAd.
     */
    public void play() {
        LogUtil.i(TAG + "-->  play()");
        if (sdkPlayerView != null && sdkPlayerView.isInPlayState()) {
            sdkPlayerView.start();
        }

        if (videoTimer != null && videoTimer.isPause()) {
            videoTimer.resume();
        }
    }

    /**
     * Pauses the side ads as well, so this is the hook for the host's own pause.
     */
    public void pause() {
        LogUtil.i(TAG + "-->  pause()");
        if (sdkPlayerView != null && sdkPlayerView.isInPlayState()) {
            sdkPlayerView.pause();
        }

        if (videoTimer != null && videoTimer.isStart()) {
            videoTimer.pause();
        }

        if (sideImageAd != null) {
            sideImageAd.pause();
        }
    }

    public void resume() {
        if (sdkPlayerView != null && sdkPlayerView.isInPlayState()) {
            sdkPlayerView.start();
        }

        if (videoTimer != null && videoTimer.isPause()) {
            videoTimer.resume();
        }

        if (sideImageAd != null) {
            sideImageAd.resume();
        }
    }

    public boolean isInPlayState() {
        if (sdkPlayerView == null)
            return false;
        return sdkPlayerView.isInPlayState();
    }

    /**
     * With no player this reports released (true); isReleaseState likewise treats any state other
     * than play as released.
     */
    public boolean isInRelease() {
        if (sdkPlayerView != null) {
            return sdkPlayerView.isInReleaseState();
        }
        return true;
    }

    public boolean isReleaseState() {
        if (sdkPlayerView == null)
            return true;
        return !sdkPlayerView.isInPlayState();
    }

    /**
     * Releases the player and removes the pause picture and tip. The watermark, the countdown
     * overlay, picAdTypes and isCallEnd are left as they are.
     */
    public void releaseAdController() {
        LogUtil.i(TAG + "--> releaseAdController()");
        if (sdkPlayerView != null) {
            sdkPlayerView.release();
            sdkPlayerView = null;
        }

        if (viewGroup != null && ivPauseAdView != null) {
            setLoadingPicPause(false);
            viewGroup.removeView(ivPauseAdView);
        }

        if (viewGroup != null && pauseCloseTipTextView != null) {
            viewGroup.removeView(pauseCloseTipTextView);
        }

        isLoadingStart = false;
        isLoadingEnd = false;
        isLoadingPause = false;
        if (videoTimer != null) {
            videoTimer.stop();
            videoTimer = null;
        }
    }

    public void setiAdCallback(IAdCallback iAdCallback) {
        this.iAdCallback = iAdCallback;
    }

    public String getVideoId() {
        return videoId;
    }

    public void setVideoId(String videoId) {
        this.videoId = videoId;
    }

    public AdModel getCurrentAdInfo() {
        return currentAdModel;
    }


    public void setCurrentVideoId(String videoId) {
        this.currentVideoId = videoId;
    }

    public String getCurrentVideoId() {
        return currentVideoId;
    }


    /**
     * Only applies while the pause picture is visible. Integer division comes first: mH 1080 gives
     * 108 * 9 = 972 for the width, and mW 1920 gives 480 * 3 = 1440 for the height.
     */
    public void setPauseAdSize(int mH, int mW) {
        if (ivPauseAdView != null && ivPauseAdView.getVisibility() == View.VISIBLE) {
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(mH / 10 * 9, mW / 4 * 3, Gravity.CENTER);
            ivPauseAdView.setLayoutParams(params);
        }
    }

    /**
     * The side ads are resized only while the host group is visible.
     */
    public void setPositionAdSize(boolean isLandScape) {
        if (viewGroup != null && viewGroup.getVisibility() == View.VISIBLE) {
            sideImageAd.setPositionAdSize(isLandScape);
        }
    }

    /**
     * Takes height then width, but hands them to the player as width then height, and also resizes
     * the pause picture.
     */
    public void setVideoSize(int mH, int mW) {
        if (viewGroup != null && viewGroup.getVisibility() == View.VISIBLE) {
            if (sdkPlayerView != null) {
                sdkPlayerView.setVideoSize(mW, mH);
                setPauseAdSize(mH, mW);
                sdkPlayerView.setVideoView(mW,mH,3303);
            }
        }
    }

    /**
     * A fixed 100 while a player exists, else 0; getVolume also returns 0 without a player.
     */
    public int getMaxVolume() {
        if (sdkPlayerView != null) {
            return 100;
        }
        return 0;
    }

    public int getVolume() {
        if (sdkPlayerView != null) {
            return sdkPlayerView.getVolume();
        }
        return 0;
    }

    public void setVolume(int volume) {
        if (sdkPlayerView != null) {
            sdkPlayerView.setVolume(volume);
        }
    }

    public void setMute(boolean mute) {
        if (sdkPlayerView != null) {
            sdkPlayerView.setMute(mute);
        }
    }

    /**
     * Returns 0 unless the player exists and is in play state.
     */
    public int getCurrentProgress() {
        if (sdkPlayerView != null && sdkPlayerView.isInPlayState()) {
            return sdkPlayerView.getCurrentPosition();
        }
        return 0;
    }

    /**
     * The isLodding and setLodding methods read and write the same fields as the isLoading and
     * setLoading pairs below, so either pair may be used.
     */
    public boolean isLoddingStart() {
        return isLoadingStart;
    }

    public void setLoddingStart(boolean isLoadingStart) {
        this.isLoadingStart = isLoadingStart;
    }

    public boolean isLoddingEnd() {
        return isLoadingEnd;
    }

    public void setLoddingEnd(boolean isLoadingEnd) {
        this.isLoadingEnd = isLoadingEnd;
    }

    public boolean isLodingPause() {
        return isLoadingPause;
    }

    public void setLoddingPause(boolean isLoadingPause) {
        this.isLoadingPause = isLoadingPause;
    }

    public boolean isLoadingStart() {
        return isLoadingStart;
    }

    public void setLoadingStart(boolean isLoadingStart) {
        this.isLoadingStart = isLoadingStart;
    }

    public boolean isLoadingEnd() {
        return isLoadingEnd;
    }

    public void setLoadingEnd(boolean isLoadingEnd) {
        this.isLoadingEnd = isLoadingEnd;
    }

    public boolean isLoadingPause() {
        return isLoadingPause;
    }

    public void setLoadingPause(boolean isLoadingPause) {
        this.isLoadingPause = isLoadingPause;
    }

    /**
     * Set when the pause picture is built and cleared by closeAd(265) or releaseAdController.
     */
    public boolean isLoadingPicPause() {
        return isLoadingPicPause;
    }

    public void setLoadingPicPause(boolean isLoadingPicPause) {
        this.isLoadingPicPause = isLoadingPicPause;
    }
}
