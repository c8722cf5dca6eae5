package com.veldato.players.palyer.core;

import android.content.Context;
import android.util.AttributeSet;

import com.veldato.players.palyer.controller.player.common.LogUtil;

import tv.danmaku.ijk.media.player.IMediaPlayer;

/**
 * The detail page's player view (created by TvbcSdk): the same player as PurePlayerView, plus the
 * gate rules both views use for late callbacks.
 */
public class TvbcSdkView extends PurePlayerView {
    public static final String TAG = "TvbcSdkView";

    public TvbcSdkView(Context context) {
        super(context);
    }

    public TvbcSdkView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The account is gone: what plays now stops (the next start asks the server again as a guest).
     */
    public void loginOut() {
        LogUtil.i(TAG + "--> loginOut");
        release();
    }

    /**
     * A prepared callback counts only for the live session of a player still bound to the shared
     * manager (tags and listener), outside a recovery or from the recovery being watched.
     */
    public static boolean shouldAcceptPreparedCallback(boolean isRelease,
                                                       boolean sessionActive,
                                                       boolean hasPlayer,
                                                       boolean tagMatched,
                                                       boolean listenerMatched,
                                                       boolean recoveryAbsentOrMatched,
                                                       boolean sessionMatched,
                                                       boolean generationMatched) {
        return !isRelease && sessionActive && hasPlayer && tagMatched && listenerMatched
                && recoveryAbsentOrMatched && sessionMatched && generationMatched;
    }

    /**
     * A recovery goes on only while nothing it relies on has changed.
     */
    public static boolean shouldContinueRecovery(boolean generationMatches,
                                                 boolean sessionActive,
                                                 boolean sameInfoHandler,
                                                 boolean samePlayer,
                                                 boolean tagsMatch,
                                                 boolean listenerMatches,
                                                 boolean notReleased) {
        return generationMatches && sessionActive && sameInfoHandler && samePlayer && tagsMatch
                && listenerMatches && notReleased;
    }

    /**
     * The error code in a VideoAllCallBack.onPlayError's objects (title, view, what, extra): the
     * first number; MEDIA_ERROR_UNKNOWN when there is none.
     */
    public static int extractPlayerErrorCode(Object... objects) {
        if (objects != null) {
            for (Object object : objects) {
                if (object instanceof Integer) {
                    return (Integer) object;
                }
            }
        }
        return IMediaPlayer.MEDIA_ERROR_UNKNOWN;
    }

    /**
     * An error reaches the screen only for the session, generation and controller it came from.
     */
    public static boolean shouldDeliverUiError(boolean isRelease, boolean sameUi, boolean sameGeneration,
                                               boolean sameSession) {
        return !isRelease && sameUi && sameGeneration && sameSession;
    }
}
