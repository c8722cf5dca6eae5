/*
 * Entry point that holds the SDK parameters and one player view, and turns a caller's start model
 * into the SdkInitModel the view plays. initSdk must come first: it stores the ParameterModel and
 * applies the render and player types it names, and createPlayer throws IllegalStateException
 * without it. start and setPlayModel check the episode choice, build a fresh SdkInitModel from
 * start-model fields plus the stored credentials, and pass it to the view through next or
 * setPlayModel. release drops the view, after which both calls do nothing until createPlayer runs
 * again.
 */
package com.veldato.players.palyer.core;

import android.content.Context;
import android.text.TextUtils;

import com.veldato.players.palyer.controller.player.common.LogUtil;
import com.veldato.players.palyer.core.listener.OnInitializedListener;
import com.veldato.players.palyer.core.model.ParameterModel;
import com.veldato.players.palyer.core.model.SdkInitModel;
import com.veldato.players.palyer.core.model.SdkStartModel;
import com.veldato.players.palyer.core.model.VideoPlayerType;
import com.veldato.players.palyer.core.model.VideoRenderType;

public class PurePlayerSdk {
    private PurePlayerView purePlayerView;
    private SdkInitModel sdkInitModel;
    /**
     * Static, so every start or setPlayModel call overwrites it for the whole process, even when
     * that call then returns early on bad input.
     */
    public static boolean isPlayOnSmallWindows = true;
    private ParameterModel parameterModel;

    public PurePlayerSdk() {

    }

    /**
     * Runs from initSdk and again from createPlayer, so each new view is created after the stored
     * render and player types have been applied.
     */
    private void applyPlayerStrategyBeforeViewCreation() {
        if (parameterModel == null) {
            throw new IllegalStateException("PurePlayerSdk.initSdk must be called before createPlayer");
        }
        VideoRenderType.fromValue(parameterModel.getVideoRenderType()).setRenderType();
        VideoPlayerType.fromValue(parameterModel.getVideoPlayerType()).setPlayerType();
    }


    public PurePlayerView createPlayer(Context context) {
        applyPlayerStrategyBeforeViewCreation();
        purePlayerView = new PurePlayerView(context);
        return purePlayerView;
    }


    /**
     * 初始化操作
     */
    public void initSdk(ParameterModel parameterModel, OnInitializedListener callback) {
        // A null model is ignored silently and the callback is not called.
        if (parameterModel == null) {
            return;
        }

        this.parameterModel = parameterModel;
        // The types are applied even when the credential check below then fails.
        applyPlayerStrategyBeforeViewCreation();

        if (callback != null) {
            // Checks only that secret and id are non-empty; with a null callback the result of
            // this check is reported nowhere.
            if (TextUtils.isEmpty(parameterModel.getApp_secret()) || TextUtils.isEmpty(parameterModel.getApp_id())) {
                callback.onFailed("initialization failed please check the parameters");
            } else {
                callback.onSuccess();
            }
        }
    }

    /**
     * An inconsistent episodeNo/episodeNum pair is only logged; the result depends solely on
     * whether selectEpisode accepts the source.
     */
    private boolean copyEpisodeSelection(SdkInitModel targetModel, SdkStartModel sourceModel, String action) {
        if (!sourceModel.isEpisodeSelectionConsistent()) {
            LogUtil.e("PurePlayerSdk " + action + " normalized inconsistent episode selection from episodeNo/episodeNum");
        }
        if (!targetModel.selectEpisode(sourceModel)) {
            LogUtil.e("PurePlayerSdk " + action + " ignored: invalid episode selection");
            return false;
        }
        return true;
    }

    /**
     * The reference is cleared after release so later start calls become no-ops.
     */
    public void release() {
        if (purePlayerView != null) {
            purePlayerView.release();
            purePlayerView = null;
        }
    }

    /**
     * Plays a raw path directly, without any episode model; ignored when no player exists.
     */
    public void start(String videoPath) {
        if (purePlayerView != null) {
            purePlayerView.initMediaPlayer(videoPath);
        }
    }


    /**
     * 退出登录
     */
    public void loginOut() {
        // Clears only the account id; a later start model can still supply one of its own.
        if (parameterModel != null) {
            parameterModel.setAccount_id("");
        }
    }

    public void start(SdkStartModel sdkStartModel, boolean isPlayOnSmallWindows, int appVersionCode) {
        PurePlayerSdk.isPlayOnSmallWindows = isPlayOnSmallWindows;
        if (sdkStartModel == null) {
            return;
        }
        if (purePlayerView == null || parameterModel == null) {
            return;
        }

        // Rejects an empty episodeNo or a non-positive episodeNum before any model is built.
        if (TextUtils.isEmpty(sdkStartModel.getEpisodeNo()) || sdkStartModel.getEpisodeNum() <= 0) {
            LogUtil.e("PurePlayerSdk start ignored: invalid episode selection");
            return;
        }

        // A new model is built on every call, so nothing from an earlier start carries over.
        sdkInitModel = new SdkInitModel();
        if (!copyEpisodeSelection(sdkInitModel, sdkStartModel, "start")) {
            return;
        }
        sdkInitModel.setAppVersionCode(appVersionCode);
        // The episode list is copied only when non-empty; otherwise the model keeps its own
        // default.
        if (sdkStartModel.getEpisodeInfos() != null && sdkStartModel.getEpisodeInfos().size() > 0) { //选集
            sdkInitModel.setEpisodeInfos(sdkStartModel.getEpisodeInfos());
        }
        sdkInitModel.setShortTitle(sdkStartModel.getShortTitle());
        // Credentials come from the parameters given to initSdk, with app_id stored as the channel
        // id.
        sdkInitModel.setApp_secret(parameterModel.getApp_secret());
        sdkInitModel.setChannelId(parameterModel.getApp_id());
        sdkInitModel.setAccountId(parameterModel.getAccount_id());
        sdkInitModel.setMobile(sdkStartModel.getMobile());
        sdkInitModel.setEpisodeCn(sdkStartModel.getEpisodeCn());
        sdkInitModel.setBitStreamId(sdkStartModel.getBitStreamId());
        // An account id on the start model overrides the one from initSdk, for instance after
        // loginOut has cleared it.
        if (!TextUtils.isEmpty(sdkStartModel.getAccount_id())) {
            sdkInitModel.setAccountId(sdkStartModel.getAccount_id());
        }
        sdkInitModel.setBitStreamId(sdkStartModel.getBitStreamId());
        // Progress is multiplied by 1000, e.g. 90 is stored as 90000.
        sdkInitModel.setProgress(sdkStartModel.getProgress() *  1000);
        sdkInitModel.setDetail(sdkStartModel.getDetail());
        sdkInitModel.setSearchKey(sdkStartModel.getSearchKey());
        // next gives the model to the view; setPlayModel below builds a similar model but also
        // carries the ad switch and rcmId and uses the view's setPlayModel instead.
        purePlayerView.next(sdkInitModel);
    }

    /**
     * Same checks and copies as start, plus isAdOpen and rcmId; it differs only in which view
     * method receives the finished model.
     */
    public void setPlayModel(SdkStartModel sdkStartModel, boolean isPlayOnSmallWindows, int appVersionCode) {
        PurePlayerSdk.isPlayOnSmallWindows = isPlayOnSmallWindows;
        if (sdkStartModel == null) {
            return;
        }
        if (purePlayerView == null || parameterModel == null) {
            return;
        }

        if (TextUtils.isEmpty(sdkStartModel.getEpisodeNo()) || sdkStartModel.getEpisodeNum() <= 0) {
            LogUtil.e("PurePlayerSdk setPlayModel ignored: invalid episode selection");
            return;
        }


        sdkInitModel = new SdkInitModel();
        if (!copyEpisodeSelection(sdkInitModel, sdkStartModel, "setPlayModel")) {
            return;
        }
        sdkInitModel.setAppVersionCode(appVersionCode);
        if (sdkStartModel.getEpisodeInfos() != null && !sdkStartModel.getEpisodeInfos().isEmpty()) { //选集
            sdkInitModel.setEpisodeInfos(sdkStartModel.getEpisodeInfos());
        }
        sdkInitModel.setAdOpen(sdkStartModel.isAdOpen());
        sdkInitModel.setShortTitle(sdkStartModel.getShortTitle());
        sdkInitModel.setApp_secret(parameterModel.getApp_secret());
        sdkInitModel.setChannelId(parameterModel.getApp_id());
        sdkInitModel.setAccountId(parameterModel.getAccount_id());
        sdkInitModel.setMobile(sdkStartModel.getMobile());
        sdkInitModel.setEpisodeCn(sdkStartModel.getEpisodeCn());
        sdkInitModel.setBitStreamId(sdkStartModel.getBitStreamId());
        sdkInitModel.setSearchKey(sdkStartModel.getSearchKey());
        sdkInitModel.setDetail(sdkStartModel.getDetail());
        sdkInitModel.setRcmId(sdkStartModel.getRcmId());
        if (!TextUtils.isEmpty(sdkStartModel.getAccount_id())) {
            sdkInitModel.setAccountId(sdkStartModel.getAccount_id());
        }
        sdkInitModel.setBitStreamId(sdkStartModel.getBitStreamId());
        sdkInitModel.setProgress(sdkStartModel.getProgress() *  1000);


        if (purePlayerView != null) {
            purePlayerView.setPlayModel(sdkInitModel);
        }
    }
}
