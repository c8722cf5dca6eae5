/*
 * Holds the account and app identifiers and the app secret used to set up the SDK, plus selectors
 * for the player type and the render type. Setters store values without checks, and toString
 * leaves the int settings out.
 */
package com.veldato.players.palyer.core.model;

public class ParameterModel {
    private String account_id;
    private String app_id;
    private String app_secret;
    private String preview_account_id;
    /**
     * Defaults to 0, while the render type below defaults to -1, so the two selectors use
     * different unset values.
     */
    private int videoPlayerType = 0;  //播放器类型
    private int videoRenderType = -1; //渲染类型
    /**
     * 是否支持试看
     */
    @Deprecated
    private int supportTryWatch = 0;

    public String getAccount_id() {
        return account_id;
    }

    public String getApp_id() {
        return app_id;
    }

    public String getApp_secret() {
        return app_secret;
    }

    public String getPreview_account_id() {
        return preview_account_id;
    }

    /**
     * Can still be read even though the field and its setter are deprecated. It returns 0 unless
     * setSupportTryWatch was called.
     */
    public int getSupportTryWatch() {
        return supportTryWatch;
    }

    public int getVideoPlayerType() {
        return videoPlayerType;
    }

    /**
     * Returns -1 until setVideoRenderType is called.
     */
    public int getVideoRenderType() {
        return videoRenderType;
    }

    public void setAccount_id(String account_id) {
        this.account_id = account_id;
    }

    public void setApp_id(String app_id) {
        this.app_id = app_id;
    }

    public void setApp_secret(String app_secret) {
        this.app_secret = app_secret;
    }

    public void setPreview_account_id(String preview_account_id) {
        this.preview_account_id = preview_account_id;
    }

    @Deprecated
    public void setSupportTryWatch(int supportTryWatch) {
        this.supportTryWatch = supportTryWatch;
    }

    public void setVideoPlayerType(int videoPlayerType) {
        this.videoPlayerType = videoPlayerType;
    }

    public void setVideoRenderType(int videoRenderType) {
        this.videoRenderType = videoRenderType;
    }

    @Override
    public String toString() {
        // Prints only the four string fields. videoPlayerType, videoRenderType and supportTryWatch
        // do not appear in the output.
        return "ParameterModel{" +
                "account_id='" + account_id + '\'' +
                ", app_id='" + app_id + '\'' +
                ", app_secret='" + app_secret + '\'' +
                ", preview_account_id='" + preview_account_id + '\'' +
                '}';
    }
}
