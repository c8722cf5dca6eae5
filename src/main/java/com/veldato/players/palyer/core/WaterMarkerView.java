/*
 * Shows a watermark image over the player and decides from a bit-set state whether it is visible.
 * Each setter or callback flips flags in state (full screen, floating window, started, released,
 * waiting for the watermark request, part-time mode, inside the time window, invalid logo URL) and
 * then calls refreshShowState, which recomputes visibility from the flags. startPlay and
 * onGetWatermarkSuccess may arrive in either order: if startPlay comes first it sets the waiting
 * flag, and the success callback runs it again. In part-time mode, partTimeTask polls the progress
 * callback every second on the view's message queue until release.
 */
package com.veldato.players.palyer.core;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.veldato.players.palyer.controller.NetWorkManager;
import com.veldato.players.palyer.controller.player.common.LogUtil;
import com.veldato.players.palyer.core.model.WatermarkRspModel;
import com.veldato.players.palyer.core.utils.LPUtils;

public class WaterMarkerView extends FrameLayout implements NetWorkManager.OnGetWatermarkListener {

    private static final String TAG = "WaterMarkerView";

    /**
     * 释放标志
     */
    private static final int RELEASE_FLAG = 1 << 6;

    /**
     * 已经开始播放标志
     */
    private static final int STARTED_FLAG = 1 << 5;

    /**
     * 等待水印信息请求完成标志
     */
    private static final int WAIT_FOR_WATER_MARKER_REQUEST_FINISH_FLAG = 1 << 4;

    /**
     * 当前是否在水印显示的时间段内标志
     */
    private static final int IN_PART_TIME_FLAG = 1 << 3;

    /**
     * 是否显示时间段标志
     */
    private static final int SHOW_IN_PART_TIME_FLAG = 1 << 2;

    /**
     * 是否是悬浮窗标志
     */
    private static final int FLOAT_SCREEN_FLAG = 1 << 1;

    /**
     * 是否是全屏标志
     */
    private static final int FULL_SCREEN_FLAG = 1;

    /**
     * 图片地址无效标志
     */
    private static final int LOGO_URL_INVALID_FLAG = 1 << 7;

    private Context mContext;

    /**
     * 显示水印图片的ImageView
     */
    private ImageView imageView;

    /**
     * 水印信息相关
     */
    private WatermarkRspModel watermarkRspModel;

    /**
     * 相关操作状态
     */
    private int state = 0;

    /**
     * 获取播放进度的回调
     */
    private GetProgressCallback getProgressCallback;

    public WaterMarkerView(Context context) {
        this(context, null);
    }

    public WaterMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * 得到水印图片的LayoutParams
     *
     * @param watermarkRspModel 水印信息
     * @return 水印图片的布局参数
     */
    private FrameLayout.LayoutParams getWaterMarkLayoutParams(WatermarkRspModel watermarkRspModel) {
        // With no model the image gets a zero-sized layout, so nothing is drawn until the info
        // arrives.
        if (watermarkRspModel == null) {
            return new LayoutParams(0, 0);
        }
        LayoutParams layoutParams;

        int logoWidth = watermarkRspModel.getLogoWidth();
        int logoHeight = watermarkRspModel.getLogoHeight();

        // Full screen uses the model's logo size, and otherwise the size is scaled by
        // smallLogoScale, e.g. width 100 with scale 0.5 gives convertIn(50.5) cast to int; a
        // missing width or height falls back to a convertIn(64) square.
        if (logoWidth > 0 && logoHeight > 0) {
            if (isFullScreen()) {
                layoutParams = new LayoutParams((int) LPUtils.convertIn(logoWidth + 0.5), (int) LPUtils.convertIn(logoHeight + 0.5));
            } else {
                layoutParams = new LayoutParams((int) LPUtils.convertIn(logoWidth * watermarkRspModel.getSmallLogoScale() + 0.5),
                        (int) LPUtils.convertIn(logoHeight * watermarkRspModel.getSmallLogoScale() + 0.5));
            }
        } else {
            layoutParams = new LayoutParams(LPUtils.convertIn(64), LPUtils.convertIn(64));
        }

        int locationLeft = watermarkRspModel.getLocationLeft();
        int locationRight = watermarkRspModel.getLocationRight();
        int locationTop = watermarkRspModel.getLocationTop();
        int locationBottom = watermarkRspModel.getLocationBottom();

        // The corner is picked from which two margins are positive, tested in this order; e.g.
        // left 20 and bottom 10 with top and right 0 reach the third branch, BOTTOM|START, which
        // is also the default when no pair matches.
        if (locationLeft > 0 && locationTop > 0) {
            layoutParams.gravity = Gravity.TOP | Gravity.START;
        } else if (locationBottom > 0 & locationRight > 0) {
            layoutParams.gravity = Gravity.BOTTOM | Gravity.END;
        } else if (locationLeft > 0 && locationBottom > 0) {
            layoutParams.gravity = Gravity.BOTTOM | Gravity.START;
        } else if (locationRight > 0 && locationTop > 0) {
            layoutParams.gravity = Gravity.TOP | Gravity.END;
        } else {
            layoutParams.gravity = Gravity.BOTTOM | Gravity.START;
        }

        // Outside full screen the margins are scaled by smallLogoScale, matching the size above.
        if (isFullScreen()) {
            layoutParams.setMargins(LPUtils.convertIn(locationLeft), LPUtils.convertIn(locationTop), LPUtils.convertIn(locationRight), LPUtils.convertIn(locationBottom));
        } else {
            layoutParams.setMargins((int) LPUtils.convertIn(locationLeft * watermarkRspModel.getSmallLogoScale()), (int) LPUtils.convertIn(locationTop * watermarkRspModel.getSmallLogoScale()),
                    (int) LPUtils.convertIn(locationRight * watermarkRspModel.getSmallLogoScale()), (int) LPUtils.convertIn(locationBottom * watermarkRspModel.getSmallLogoScale()));
        }
        return layoutParams;
    }

    /**
     * desc 初始化
     *
     * @param context 上下文对象
     */
    private void init(Context context) {
        mContext = context;
        setClickable(false);
        setBackgroundColor(Color.TRANSPARENT);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        // The image starts INVISIBLE, and only refreshShowState makes it visible.
        imageView.setVisibility(INVISIBLE);
        imageView.setClickable(false);
        imageView.setBackgroundColor(Color.TRANSPARENT);
        if (getChildCount() > 0) {
            removeAllViews();
        }
        addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * desc 是否是悬浮窗
     *
     * @return true 是，false 不是
     */
    private boolean isFloatScreen() {
        return (state & FLOAT_SCREEN_FLAG) == FLOAT_SCREEN_FLAG;
    }

    /**
     * desc 是否是全屏
     *
     * @return true 是，false 不是
     */
    private boolean isFullScreen() {
        return (state & FULL_SCREEN_FLAG) == FULL_SCREEN_FLAG;
    }

    /**
     * desc 是否在水印显示的时间段内
     *
     * @return true 是，false 不是
     */
    private boolean isInPartTime() {
        return (state & IN_PART_TIME_FLAG) == IN_PART_TIME_FLAG;
    }

    /**
     * desc Logo地址是否无效
     *
     * @return true 是，false 不是
     */
    private boolean isLogoUrlInvalid() {
        return (state & LOGO_URL_INVALID_FLAG) == LOGO_URL_INVALID_FLAG;
    }

    /**
     * desc 是否已经释放
     *
     * @return true 是，false 不是
     */
    private boolean isRelease() {
        return (state & RELEASE_FLAG) == RELEASE_FLAG;
    }

    /**
     * desc 是否显示时间段
     *
     * @return true 是，false 不是
     */
    private boolean isShowInPartTime() {
        return (state & SHOW_IN_PART_TIME_FLAG) == SHOW_IN_PART_TIME_FLAG;
    }

    /**
     * desc 是否已经开始播放
     *
     * @return true 是，false 不是
     */
    private boolean isStarted() {
        return (state & STARTED_FLAG) == STARTED_FLAG;
    }

    /**
     * desc 是否在等待水印信息请求完成
     *
     * @return true 是，false 不是
     */
    private boolean isWaitForWaterMakerRequest() {
        return (state & WAIT_FOR_WATER_MARKER_REQUEST_FINISH_FLAG) == WAIT_FOR_WATER_MARKER_REQUEST_FINISH_FLAG;
    }

    /**
     * desc 加载水印图片
     */
    private void loadImage() {
        // A null model or a blank URL marks the logo invalid, which keeps the image hidden;
        // nothing in this class clears that flag.
        String url = watermarkRspModel == null ? null : watermarkRspModel.getLogoUrl();
        if (url == null || url.trim().isEmpty()) {
            state |= LOGO_URL_INVALID_FLAG;
            refreshShowState();
            return;
        }
        // Glide fetches the image asynchronously into imageView, while visibility is handled
        // separately by the state flags.
        Glide.with(this).
                load(url).
                into(imageView);
    }

    private final Runnable partTimeTask = new Runnable() {
        @Override
        public void run() {
            // Ends the polling loop after release without reposting.
            if (isRelease()) {
                return;
            }

            // Model begin and end times are multiplied by 1000 to compare with progress; e.g.
            // begin 5 and end 20 put progress 10000 inside the window, while exactly 5000 or 20000
            // falls outside.
            int startTime = watermarkRspModel == null ? 0 : watermarkRspModel.getBeginTime() * 1000;
            int endTime = watermarkRspModel == null ? 0 : watermarkRspModel.getEndTime() * 1000;
            long progress = getProgressCallback == null ? 0 : getProgressCallback.getProgress();
            if (progress > startTime && progress < endTime) {
                state |= IN_PART_TIME_FLAG;
            } else {
                state &= ~IN_PART_TIME_FLAG;
            }
            refreshShowState();
            // Reschedules itself every 1000 ms, so release removes the pending run and the check
            // above stops any run already queued.
            postDelayed(this, 1000);
        }
    };

    /**
     * desc 刷新显示状态，显示或隐藏
     */
    private void refreshShowState() {
        LogUtil.i(TAG, "refreshState:" + Integer.toBinaryString(state));
        // The image is visible only when started, not released, not floating, with a valid logo,
        // and either time windows are off or progress is inside the window. For example, STARTED
        // and SHOW_IN_PART_TIME without IN_PART_TIME stays INVISIBLE. Because && binds tighter
        // than ||, the part-time pair acts as one term.
        int visibility = isRelease()
                || isFloatScreen()
                || isShowInPartTime() && !isInPartTime()
                || !isStarted() || isLogoUrlInvalid()
                ? INVISIBLE : VISIBLE;
        // Skips setVisibility when nothing changed, since this runs every second in part-time
        // mode.
        if (imageView.getVisibility() == visibility) {
            return;
        }
        imageView.setVisibility(visibility);
    }

    /**
     * desc 更新水印LayoutParams
     */
    private void updateWaterMarkerLayoutParams() {
        imageView.setLayoutParams(getWaterMarkLayoutParams(watermarkRspModel));
    }

    @Override
    public void onGetWatermarkError(Throwable t) {
        LogUtil.i(TAG, "onGetWatermarkError: " + (t != null ? t.toString() : "出错了"));
        // A failed request hides the watermark for good through the invalid-logo flag.
        state |= LOGO_URL_INVALID_FLAG;
        refreshShowState();
    }

    @Override
    public void onGetWatermarkSuccess(WatermarkRspModel watermarkRspModel) {
        LogUtil.i(TAG, "onGetWatermarkSuccess");
        // Image load and layout run before the pending startPlay, so its visibility refresh uses
        // the new model and any invalid-URL flag that loadImage set.
        this.watermarkRspModel = watermarkRspModel;
        loadImage();
        updateWaterMarkerLayoutParams();
        // Replays startPlay only if it was called earlier without a model; otherwise a later
        // startPlay reads this model itself.
        if (isWaitForWaterMakerRequest()) {
            state &= ~WAIT_FOR_WATER_MARKER_REQUEST_FINISH_FLAG;
            startPlay();
        }
    }

    /**
     * desc 释放资源
     */
    public void release() {
        // The release flag is set before refreshing, so the image is hidden and any already queued
        // partTimeTask returns at once.
        state |= RELEASE_FLAG;
        watermarkRspModel = null;
        getProgressCallback = null;
        refreshShowState();
        removeCallbacks(partTimeTask);
        removeAllViews();
    }

    /**
     * desc 设置是否是悬浮窗
     *
     * @param isFloatScreen 是否是悬浮窗
     */
    public void setFloatScreen(boolean isFloatScreen) {
        LogUtil.i(TAG, "setFloatScreen: " + isFloatScreen);
        // A floating window hides the image whatever the other flags are.
        if (isFloatScreen) {
            state |= FLOAT_SCREEN_FLAG;
        } else {
            state &= ~FLOAT_SCREEN_FLAG;
        }
        refreshShowState();
    }

    /**
     * desc 设置是否是全屏
     *
     * @param isFullScreen 是否是全屏
     */
    public void setFullScreen(boolean isFullScreen) {
        LogUtil.i(TAG, "setFullScreen: " + isFullScreen);
        if (isFullScreen) {
            state |= FULL_SCREEN_FLAG;
        } else {
            state &= ~FULL_SCREEN_FLAG;
        }
        // Layout params are rebuilt because full screen switches between the raw size and margins
        // and those scaled by smallLogoScale.
        updateWaterMarkerLayoutParams();
        refreshShowState();
    }

    /**
     * desc 设置获取播放进度的回调
     *
     * @param getProgressCallback 获取播放进度的回调
     */
    public void setGetProgressCallback(GetProgressCallback getProgressCallback) {
        this.getProgressCallback = getProgressCallback;
    }

    /**
     * desc 开始显示
     */
    public void startPlay() {
        LogUtil.i(TAG, "startPlay: watermark info has been obtained: " + (watermarkRspModel != null));
        // STARTED is set even without a model, so a later successful request only has to resolve
        // the show type.
        state |= STARTED_FLAG;
        if (watermarkRspModel != null) {
            // showType "all" shows the logo for the whole playback. Any other type needs a
            // positive end time to use the time window; with an end time of 0 or less, the logo is
            // marked invalid and stays hidden.
            if ("all".equals(watermarkRspModel.getShowType())) {
                state &= ~SHOW_IN_PART_TIME_FLAG;
            } else {
                if (watermarkRspModel.getEndTime() > 0) {
                    state |= SHOW_IN_PART_TIME_FLAG;
                    // Pending runs are removed before posting, so repeated startPlay calls keep a
                    // single polling loop.
                    removeCallbacks(partTimeTask);
                    post(partTimeTask);
                } else {
                    state |= LOGO_URL_INVALID_FLAG;
                }
            }
        } else {
            // With no model yet, onGetWatermarkSuccess later clears this flag and calls startPlay
            // again.
            state |= WAIT_FOR_WATER_MARKER_REQUEST_FINISH_FLAG;
        }
        refreshShowState();
    }


    /**
     * Supplies the current playback progress to partTimeTask; a null callback counts as progress
     * 0.
     */
    public interface GetProgressCallback {
        long getProgress();
    }

}
