/*
 * A FrameLayout that stores callback listeners for the player SDK: nested interfaces declare click
 * callbacks for episode items, error views and menus, and public fields hold one listener of each
 * kind. The class itself never invokes a listener; code that reads these fields raises the events.
 * Each setter replaces the previous listener and accepts null, so readers must check a field for
 * null before calling it.
 */
package com.veldato.players.palyer.core;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener;
import com.shuyu.gsyvideoplayer.listener.OnFirstFrameLoadListener;
import app.ad.listener.PlayerEventListener;
import com.veldato.players.palyer.controller.view.controller.listener.OnGetPlayerMenuInfoListener;
import com.veldato.players.palyer.controller.view.controller.menus.base.MenuItem;
import com.veldato.players.palyer.controller.view.controller.menus.enums.MenuType;
import com.veldato.players.palyer.core.listener.OnAdCountdownListener;
import com.veldato.players.palyer.core.listener.OnAuthorizeResultListener;
import com.veldato.players.palyer.core.listener.OnBitStreamChangedListener;
import com.veldato.players.palyer.core.listener.OnBitStreamInfoListener;
import com.veldato.players.palyer.core.listener.OnBufferChangedListener;
import com.veldato.players.palyer.core.listener.OnBufferingUpdateListener;
import com.veldato.players.palyer.core.listener.OnGetAdConfigListener;
import com.veldato.players.palyer.core.listener.OnHeaderTailerInfoListener;
import com.veldato.players.palyer.core.listener.OnNetworkStunkListener;
import com.veldato.players.palyer.core.listener.OnSdkErrorListener;
import com.veldato.players.palyer.core.listener.OnSeekCompleteListener;
import com.veldato.players.palyer.core.listener.OnStateChangedListener;
import com.veldato.players.palyer.core.listener.OnTrackInfoListener;
import com.veldato.players.palyer.core.listener.OnVideoSizeChangedListener;
import com.veldato.players.palyer.core.model.EpisodeInfo;
import com.veldato.players.palyer.core.model.SdkInitModel;

public class PublicSdkController extends FrameLayout {
    /**
     * Callback for a tap on an episode entry; besides the tapped view and EpisodeInfo it receives
     * an SdkInitModel, so the handler can act on playback setup.
     */
    public interface OnEpisodeItemClickListener {
        /**
         * 选集item点击事件监听
         *
         * @param view
         * @param item
         */
        void onItemClick(View view, EpisodeInfo item, SdkInitModel sdkInitModel);
    }


    /**
     * Callback for a tap on an error display, given the view and the integer error code.
     */
    public interface OnErrorClickListener {
        /**
         * 异常信息点击事件监听
         *
         * @param view
         * @param errCode
         */
        void onErrorClick(View view, int errCode);
    }

    /**
     * Menu callbacks combined in one listener: an episode tap with the same arguments as
     * OnEpisodeItemClickListener, a generic MenuItem tap, and a tab switch reported as a MenuType.
     * Implementers must supply all three methods.
     */
    public interface OnMenuItemClickListener {
        void onEpisodeItemClick(View view, EpisodeInfo item, SdkInitModel sdkInitModel);

        void onItemClick(View view, MenuItem item);

        void onMenuTabSelected(MenuType menuType);
    }

    /**
     * The listener fields are public and mutable, so they may be assigned directly as well as
     * through the setters; none is initialised here, so each starts null.
     */
    public OnGetPlayerMenuInfoListener onGetPlayerMenuInfoListener;
    public OnMenuItemClickListener onMenuItemClickListener;
    public OnGetAdConfigListener onGetAdConfigListener;
    public OnErrorClickListener onErrorClickListener;
    public OnTrackInfoListener onTrackInfoListener;
    public OnBitStreamChangedListener onBitStreamChangedListener;
    public OnBitStreamInfoListener onBitStreamInfoListener;
    public OnBufferingUpdateListener onBufferingUpdateListener;
    public OnSdkErrorListener onSdkErrorListener;
    /**
     * This type and videoProgressListener come from the GSYVideoPlayer library, unlike most
     * listeners here, which come from the SDK's own listener package.
     */
    public OnFirstFrameLoadListener onFirstFrameLoadListener;
    public OnStateChangedListener onStateChangedListener;
    public OnVideoSizeChangedListener onVideoSizeChangedListener;
    public OnSeekCompleteListener onSeekCompleteListener;
    public OnBufferChangedListener onBufferChangedListener;
    public OnNetworkStunkListener onNetworkStunkListener;
    public OnHeaderTailerInfoListener onHeaderTailerInfoListener;
    public OnAuthorizeResultListener onAuthorizeResultListener;
    public GSYVideoProgressListener videoProgressListener;
    public OnAdCountdownListener onAdCountdownListener;
    /**
     * Holds the ad module's PlayerEventListener, assigned by setOnAdPlayStateChangeListener.
     */
    public PlayerEventListener onAdPlayStateChangeListener;
    /**
     * Constructor for building the view in code; no listener is set.
     */
    public PublicSdkController(Context context) {
        super(context);
    }

    /**
     * Constructor used when the view is inflated from layout XML with attributes.
     */
    public PublicSdkController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * Only four listeners have getters; the others are read through their public fields.
     */
    public OnAuthorizeResultListener getOnAuthorizeResultListener() {
        return onAuthorizeResultListener;
    }

    public OnFirstFrameLoadListener getOnFirstFrameLoadListener() {
        return onFirstFrameLoadListener;
    }

    public OnNetworkStunkListener getOnNetworkStunkListener() {
        return onNetworkStunkListener;
    }

    public GSYVideoProgressListener getVideoProgressListener() {
        return videoProgressListener;
    }

    /**
     * Each setter stores the reference as given, with no null check and no notification, so a
     * later call silently replaces an earlier listener.
     */
    public void setOnAdCountdownListener(OnAdCountdownListener onAdCountdownListener) {
        this.onAdCountdownListener = onAdCountdownListener;
    }

    public void setOnAdPlayStateChangeListener(PlayerEventListener onAdPlayStateChangeListener) {
        this.onAdPlayStateChangeListener = onAdPlayStateChangeListener;
    }

    public void setOnAuthorizeResultListener(OnAuthorizeResultListener onAuthorizeResultListener) {
        this.onAuthorizeResultListener = onAuthorizeResultListener;
    }


    public void setOnBitStreamChangedListener(OnBitStreamChangedListener onBitStreamChangedListener) {
        this.onBitStreamChangedListener = onBitStreamChangedListener;
    }

    public void setOnBitStreamInfoListener(OnBitStreamInfoListener onBitStreamInfoListener) {
        this.onBitStreamInfoListener = onBitStreamInfoListener;
    }


    public void setOnBufferChangedListener(OnBufferChangedListener onBufferChangedListener) {
        this.onBufferChangedListener = onBufferChangedListener;
    }

    public void setOnBufferingUpdateListener(OnBufferingUpdateListener onBufferingUpdateListener) {
        this.onBufferingUpdateListener = onBufferingUpdateListener;
    }

    /**
     * Stores the handler for error-view taps; the parameter is named listener rather than after
     * the field, unlike most setters here.
     */
    public void setOnErrorClickListener(OnErrorClickListener listener) {
        this.onErrorClickListener = listener;
    }

    public void setOnFirstFrameLoadListener(OnFirstFrameLoadListener onFirstFrameLoadListener) {
        this.onFirstFrameLoadListener = onFirstFrameLoadListener;
    }

    public void setOnGetAdConfigListener(OnGetAdConfigListener onGetAdConfigListener) {
        this.onGetAdConfigListener = onGetAdConfigListener;
    }


    public void setOnGetPlayerMenuInfoListener(OnGetPlayerMenuInfoListener onGetPlayerMenuInfoListener) {
        this.onGetPlayerMenuInfoListener = onGetPlayerMenuInfoListener;
    }

    public void setOnHeaderTailerInfoListener(OnHeaderTailerInfoListener onHeaderTailerInfoListener) {
        this.onHeaderTailerInfoListener = onHeaderTailerInfoListener;
    }

    /**
     * Stores the one menu listener that receives episode taps, menu item taps and tab changes
     * alike.
     */
    public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
        this.onMenuItemClickListener = listener;
    }

    public void setOnNetworkStunkListener(OnNetworkStunkListener onNetworkStunkListener) {
        this.onNetworkStunkListener = onNetworkStunkListener;
    }

    /**
     * Stores the listener for SDK errors; whether it is called depends entirely on code outside
     * this class reading the field.
     */
    public void setOnSdkErrorListener(OnSdkErrorListener onSdkErrorListener) {
        this.onSdkErrorListener = onSdkErrorListener;
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener onSeekCompleteListener) {
        this.onSeekCompleteListener = onSeekCompleteListener;
    }

    public void setOnStateChangedListener(OnStateChangedListener onStateChangedListener) {
        this.onStateChangedListener = onStateChangedListener;
    }

    public void setOnTrackInfoListener(OnTrackInfoListener onTrackInfoListener) {
        this.onTrackInfoListener = onTrackInfoListener;
    }

    public void setOnVideoSizeChangedListener(OnVideoSizeChangedListener onVideoSizeChangedListener) {
        this.onVideoSizeChangedListener = onVideoSizeChangedListener;
    }

    /**
     * The stored progress listener is also returned by getVideoProgressListener.
     */
    public void setVideoProgressListener(GSYVideoProgressListener videoProgressListener) {
        this.videoProgressListener = videoProgressListener;
    }
}
