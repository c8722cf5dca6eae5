/*
 * Front object the host app uses to drive the player. initSdk stores and applies the
 * configuration, and createPlayer builds the TvbcSdkView that later calls target. setPlayModel and
 * both start methods turn an SdkStartModel into a fresh SdkInitModel for the view, taking
 * credentials and the default account from the configuration and episode data from the start
 * model. Play calls need both a configuration and a view and are ignored with a log entry
 * otherwise.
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

public class TvbcSdk {
    public static boolean isCanPlay = true;

    /**
     * 是否是小窗播放
     */
    public static boolean isPlayOnSmallWindows=true;

    public TvbcSdk() {
    }
    private ParameterModel parameterModel;
    private TvbcSdkView tvbcSdkView;
    private SdkInitModel sdkInitModel;

    /**
     * Shared by initSdk and createPlayer, this maps the configured render and player values to
     * their types and applies them. It throws if no configuration has been stored yet.
     */
    private void applyPlayerStrategyBeforeViewCreation() {
        if (parameterModel == null) {
            throw new IllegalStateException("TvbcSdk.initSdk must be called before createPlayer");
        }
        VideoRenderType.fromValue(parameterModel.getVideoRenderType()).setRenderType();
        VideoPlayerType.fromValue(parameterModel.getVideoPlayerType()).setPlayerType();
    }

    /**
     * 初始化
     */
    public void  initSdk(ParameterModel parameterModel, OnInitializedListener listener){
        if(parameterModel==null){
            return;
        }
        this.parameterModel=parameterModel;
        applyPlayerStrategyBeforeViewCreation();
        if(listener!=null){
            if(TextUtils.isEmpty(parameterModel.getApp_secret())||TextUtils.isEmpty(parameterModel.getApp_id())){
                listener.onFailed("initialization failed please check the parameters");
            }else {
                listener.onSuccess();
            }
        }
    }
    /**
     * 创建Player对象
     */
    public TvbcSdkView createPlayer(Context context){
        applyPlayerStrategyBeforeViewCreation();
        tvbcSdkView = new TvbcSdkView(context);
        return tvbcSdkView;
    }

    /**
     * 设置播放剧集
     * @param sdkStartModel 播放信息实体类
     */
    public void setPlayModel(SdkStartModel sdkStartModel, boolean isPlayInSmallWindows, int appVersionCode) {
        isPlayOnSmallWindows=isPlayInSmallWindows;
        if (sdkStartModel == null) {
            LogUtil.e("TvbcSdk setPlayModel ignored: sdkStartModel is null");
            return;
        }
        if (tvbcSdkView == null || parameterModel == null) {
            LogUtil.e("TvbcSdk setPlayModel ignored: sdk not initialized");
            return;
        }
        if (TextUtils.isEmpty(sdkStartModel.getEpisodeNo()) || sdkStartModel.getEpisodeNum() <= 0) {
            LogUtil.e("TvbcSdk setPlayModel ignored: invalid episode selection");
            return;
        }
        // The field is reassigned before the copy, so a selection rejected by copyEpisodeSelection
        // still leaves this new model in the field, unsent to the view.
        sdkInitModel = new SdkInitModel();
        if (!copyEpisodeSelection(sdkInitModel, sdkStartModel, "setPlayModel")) {
            return;
        }
        sdkInitModel.setAppVersionCode(appVersionCode);
        // A null or empty episode list is not copied.
        if (sdkStartModel.getEpisodeInfos() != null && !sdkStartModel.getEpisodeInfos().isEmpty()) {
            sdkInitModel.setEpisodeInfos(sdkStartModel.getEpisodeInfos());
        }
        sdkInitModel.setAdOpen(sdkStartModel.isAdOpen());
        sdkInitModel.setShortTitle(sdkStartModel.getShortTitle());
        // Credentials and the default account come from the stored configuration. The account is
        // replaced below only when the start model carries a non-empty one.
        sdkInitModel.setApp_secret(parameterModel.getApp_secret());
        sdkInitModel.setChannelId(parameterModel.getApp_id());
        sdkInitModel.setAccountId(parameterModel.getAccount_id());
        sdkInitModel.setMobile(sdkStartModel.getMobile());
        sdkInitModel.setEpisodeCn(sdkStartModel.getEpisodeCn());
        sdkInitModel.setBitStreamId(sdkStartModel.getBitStreamId());
        sdkInitModel.setSearchKey(sdkStartModel.getSearchKey());
        sdkInitModel.setDetail(sdkStartModel.getDetail());
        sdkInitModel.setRcmId(sdkStartModel.getRcmId());
        if(!TextUtils.isEmpty(sdkStartModel.getAccount_id())){
            sdkInitModel.setAccountId(sdkStartModel.getAccount_id());
        }
        sdkInitModel.setBitStreamId(sdkStartModel.getBitStreamId());
        // Progress is multiplied by 1000, so a start model progress of 90 is sent as 90000.
        sdkInitModel.setProgress(sdkStartModel.getProgress() * 1000);
        // Unlike the start methods, this hands the model to the view's setPlayModel rather than
        // next.
        tvbcSdkView.setPlayModel(sdkInitModel);
    }

    /**
     * 开始播放
     * @param sdkStartModel 播放信息实体类
     */
    public void start(SdkStartModel sdkStartModel, boolean isPlayInSmallWindows, int appVersionCode){
        isPlayOnSmallWindows=isPlayInSmallWindows;
        if(sdkStartModel==null){
            LogUtil.e("TvbcSdk start ignored: sdkStartModel is null");
            return;
        }
        if (tvbcSdkView == null || parameterModel == null) {
            LogUtil.e("TvbcSdk start ignored: sdk not initialized");
            return;
        }
        if (TextUtils.isEmpty(sdkStartModel.getEpisodeNo()) || sdkStartModel.getEpisodeNum() <= 0) {
            LogUtil.e("TvbcSdk start ignored: invalid episode selection");
            return;
        }
        sdkInitModel=new SdkInitModel();
        if (!copyEpisodeSelection(sdkInitModel, sdkStartModel, "start")) {
            return;
        }
        sdkInitModel.setAppVersionCode(appVersionCode);

        if(sdkStartModel.getEpisodeInfos() != null && sdkStartModel.getEpisodeInfos().size() > 0){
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
        if(!TextUtils.isEmpty(sdkStartModel.getAccount_id())){
            sdkInitModel.setAccountId(sdkStartModel.getAccount_id());
        }
        sdkInitModel.setBitStreamId(sdkStartModel.getBitStreamId());
        sdkInitModel.setProgress(sdkStartModel.getProgress()*1000);
        tvbcSdkView.next(sdkInitModel);
    }

    /**
     * 开始播放
     * @param sdkStartModel 播放信息实体类
     */
    public void start(SdkStartModel sdkStartModel, int appVersionCode){
        if(sdkStartModel==null){
            LogUtil.e("TvbcSdk start ignored: sdkStartModel is null");
            return;
        }
        if (tvbcSdkView == null || parameterModel == null) {
            LogUtil.e("TvbcSdk start ignored: sdk not initialized");
            return;
        }
        if (TextUtils.isEmpty(sdkStartModel.getEpisodeNo()) || sdkStartModel.getEpisodeNum() <= 0) {
            LogUtil.e("TvbcSdk start ignored: invalid episode selection");
            return;
        }
        sdkInitModel=new SdkInitModel();
        if (!copyEpisodeSelection(sdkInitModel, sdkStartModel, "startNoWindowFlag")) {
            return;
        }
        sdkInitModel.setAppVersionCode(appVersionCode);

        sdkInitModel.setAdOpen(sdkStartModel.isAdOpen());
        sdkInitModel.setShortTitle(sdkStartModel.getShortTitle());
        sdkInitModel.setApp_secret(parameterModel.getApp_secret());
        sdkInitModel.setChannelId(parameterModel.getApp_id());
        sdkInitModel.setAccountId(parameterModel.getAccount_id());
        sdkInitModel.setMobile(sdkStartModel.getMobile());
        sdkInitModel.setEpisodeCn(sdkStartModel.getEpisodeCn());
        sdkInitModel.setBitStreamId(sdkStartModel.getBitStreamId());

        if(!TextUtils.isEmpty(sdkStartModel.getAccount_id())){
            sdkInitModel.setAccountId(sdkStartModel.getAccount_id());
        }
        sdkInitModel.setBitStreamId(sdkStartModel.getBitStreamId());
        sdkInitModel.setProgress(sdkStartModel.getProgress()*1000);
        sdkInitModel.setNoUi(sdkStartModel.isNoUi());
        tvbcSdkView.next(sdkInitModel);
    }
    /**
     * 登出
     * */
    public void loginOut(){
        if (parameterModel != null) {
            parameterModel.setAccount_id("");
        }
        if (tvbcSdkView != null) {
            tvbcSdkView.loginOut();
        }
    }
    /**
     * 释放资源
     */
    public void release(){
        if (tvbcSdkView != null) {
            tvbcSdkView.release();
            tvbcSdkView = null;
        }
    }

    /**
     * An inconsistent episode selection is only logged, and the destination's selectEpisode
     * decides acceptance. The caller argument names the calling method in both log messages.
     */
    private boolean copyEpisodeSelection(SdkInitModel destination, SdkStartModel source, String caller) {
        if (!source.isEpisodeSelectionConsistent()) {
            LogUtil.e("TvbcSdk " + caller + " normalized inconsistent episode selection from episodeNo/episodeNum");
        }
        if (!destination.selectEpisode(source)) {
            LogUtil.e("TvbcSdk " + caller + " ignored: invalid episode selection");
            return false;
        }
        return true;
    }
}
