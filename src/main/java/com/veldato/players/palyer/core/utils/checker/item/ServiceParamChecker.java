/*
 * Checks, in order, the init model's episode number, the media model's play infos and the
 * handler's current stream. It returns a message for the first that is missing, so CheckManager
 * reports that failure with code 1001.
 */
package com.veldato.players.palyer.core.utils.checker.item;

import android.text.TextUtils;

import com.veldato.players.palyer.core.control.VideoInfoHandler;
import com.veldato.players.palyer.core.model.SDKMediaModel;
import com.veldato.players.palyer.core.model.SdkInitModel;
import com.veldato.players.palyer.core.utils.checker.Checker;

/**
 * The play service's answer is usable: the episode asked for, a media model with play infos, and a
 * current stream chosen from them.
 */
public class ServiceParamChecker implements Checker {
    public static final int ERROR_CODE = 1001;

    private final SDKMediaModel sdkMediaModel;
    private final SdkInitModel sdkInitModel;
    private final VideoInfoHandler videoInfoHandler;

    public ServiceParamChecker(SDKMediaModel sdkMediaModel, SdkInitModel sdkInitModel, VideoInfoHandler videoInfoHandler) {
        this.sdkMediaModel = sdkMediaModel;
        this.sdkInitModel = sdkInitModel;
        this.videoInfoHandler = videoInfoHandler;
    }

    @Override
    public int getErrorCode() {
        return ERROR_CODE;
    }

    @Override
    public String check() {
        // Each test checks its holder for null before reading from it, so a missing model yields a
        // message instead of an exception.
        if (sdkInitModel == null || TextUtils.isEmpty(sdkInitModel.getEpisodeNo())) {
            return "episodeNo missing";
        }
        if (sdkMediaModel == null || sdkMediaModel.getPlayInfos() == null || sdkMediaModel.getPlayInfos().isEmpty()) {
            return "playInfos missing";
        }
        // This test comes last, so a missing current stream is reported only when both models are
        // complete.
        if (videoInfoHandler == null || videoInfoHandler.getCurrentPlayBean() == null) {
            return "no current play stream";
        }
        return null;
    }
}
