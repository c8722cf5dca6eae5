/*
 * Builds analytics labels for playback events (play, stop, loading, errors, first frame, request)
 * and sends each one as a dot through MddLogApi. Each reporter that sends checks its inputs, takes
 * the application context, builds the label on the calling thread and hands only the send to the
 * shared dot executor. Static fields carry state across calls: startTime and firstFrameStartTime
 * give elapsed times, rcmId and detail feed the vod_play event, and the last play type and stop
 * type are kept for callers to read. Being static, this state is shared across the whole process.
 */
package com.veldato.players.palyer.core.control;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.shuyu.gsyvideoplayer.BufferRecorder;
import com.veldato.players.palyer.controller.player.SdkPlayerController;
import com.veldato.players.palyer.core.PlayerThreadExecutor;
import com.veldato.players.palyer.core.model.DotErrorModel;
import com.veldato.players.palyer.core.model.SdkDotModel;
import com.veldato.players.palyer.core.utils.StringUtils;
import com.veldato.tvlog.LogDataUtil;
import com.veldato.tvlog.MddLogApi;

import java.net.URL;
import java.util.concurrent.Executor;

public class DotController {

    /**
     * A single executor from PlayerThreadExecutor, used by postDot for every send.
     */
    private static final Executor DOT_EXECUTOR = PlayerThreadExecutor.getInstance().getDotExecutor();

    private static int lastVodPlayType = -1;
    private static String rcmId = "-1";

    private static int currentVodStopType = -1;

    /**
     * Wall-clock millis of the last type 3 play or of setStartTime; 0 means unset and turns
     * duration fields into -1.
     */
    private static long startTime;
    /**
     * Public so the player can stamp the load start; videoPlayFirstFrame reports the milliseconds
     * since it, or -1 when it is 0.
     */
    public static long firstFrameStartTime;
    private static String detail = "";

    public void handleMessage(Message paramMessage) {
    }

    /**
     * @param context       context
     * @param errorSourceId error source id
     * @param errorCode     error code
     * @param model         video model
     */
    public static void dotError(final Context context, final int errorSourceId,
                                final int errorCode, final SdkDotModel model) {
        if ((context == null) || model == null) {
            return;
        }
        // The application context is captured so the queued task does not keep the caller's
        // context.
        final Context appContext = context.getApplicationContext();

        int loadCount = model.getLoadCount();
        long lastPlayDuration = model.getPlayableDuration();
        long firstFrameLoadTime = model.getFirstFrameLoadTime();
        // Seconds since startTime, e.g. a start 90500 ms ago gives 90; stays -1 when no start was
        // recorded.
        long durationTime = -1;
        if (startTime != 0) {
            durationTime = (System.currentTimeMillis() - startTime) / 1000;
        }
        //init label
        final String value = LogDataUtil.createLabel12(1, model.getVideo_id(), model.getVideoUrl(), -1, -1, errorCode, errorSourceId, loadCount,
                firstFrameLoadTime, -1, durationTime, lastPlayDuration);

        postDot(new Runnable() {
            @Override
            public void run() {
                MddLogApi.eventDot(appContext, "drama_detail_page", "video_play_stat", value, LogDataUtil.defaultValue());
            }
        });

    }

    /**
     * @param errorMsg       errorMsg
     * @param errorParamFrom errorParamFrom
     * @param errorCode      errorCode
     * @param errorMsgDetail error message detail
     */
    public static void dotSdkError(Context context,
                                   String errorMsg, int errorParamFrom, int errorCode, String errorMsgDetail) {
        if (context == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        // DotErrorModel.create may return null, and then nothing is sent.
        final DotErrorModel errorModel = DotErrorModel.create(errorParamFrom, errorCode, errorMsg, errorMsgDetail);
        if (errorModel == null) {
            return;
        }
        final String label = LogDataUtil.createLabel4(errorModel.getErrorCode(), errorModel.getErrorType(), errorModel.getSource(), errorModel.getDetailMsg());

        postDot(new Runnable() {
            @Override
            public void run() {
                MddLogApi.eventDot(appContext, "drama_detail_page", "ott_client_err", label, LogDataUtil.defaultValue());
            }
        });

    }

    /**
     * vod play dot
     *
     * @param context    context
     * @param eventModel video model
     */
    public static void dotVodPlay(Context context, SdkDotModel eventModel) {
        if ((context == null) || eventModel == null) {
            return;
        }
        final Context appContext = context.getApplicationContext();
        long durationTime = -1;
        if (startTime != 0) {
            durationTime = (System.currentTimeMillis() - startTime) / 1000;
        }

        // The duration is taken before startTime is reset, so a type 3 play reports the time since
        // the previous start and then begins a new interval.
        if (3 == eventModel.getPlayType()) {
            startTime = System.currentTimeMillis();
        }

        lastVodPlayType = eventModel.getPlayType();
        final String host = getHost(eventModel.getVideoUrl());
        //init label
        final String value = LogDataUtil.createLabels(eventModel.getVideo_id(), 3, -1, durationTime, -1, -1, eventModel.getPlayType(), eventModel.getBtPostion(),
                eventModel.getPlayableDuration(), eventModel.getVideoUrl(), host, eventModel.getNum(),
                eventModel.getContentType(), eventModel.getPayType());

        // An rcmId of "0" is turned into "-1" and stays so for later calls until setRcmId.
        if ("0".equals(rcmId)) {
            rcmId = "-1";
        }
        final String eventFrom = LogDataUtil.wrapValue("-1", "-1", "-1", "-1", "-1", "-1", rcmId);
        final String playDetail = detail;
        postDot(new Runnable() {
            @Override
            public void run() {
                // detail is read when the task is posted, so a later setDetail does not change
                // what is sent.
                MddLogApi.eventDot(appContext, 2, "drama_detail_page", "vod_play", value, eventFrom, "-1", playDetail);
            }
        });

    }

    /**
     * vod stop dot
     *
     * @param context      context
     * @param video_id     video id
     * @param episode      episode
     * @param startPostion start position
     * @param endPostion   end position
     * @param stopType     see {@link VOD_STOP_TYPE}
     */
    public static void dotVodStop(Context context, String video_id, int episode, int startPostion, int endPostion, int stopType) {
        // Positions are subtracted before any other check; equal positions send no dot and record
        // no stop type.
        int durationTime = endPostion - startPostion;

        if (durationTime == 0) {
            return;
        }

        if (context == null) {
            return;
        }

        final Context appContext = context.getApplicationContext();
        // Recorded before the send is queued, so getCurrentVodStopType reflects this call at once.
        currentVodStopType = stopType;

        //init label
        final String value = LogDataUtil.createLabel6(video_id, episode, Math.abs(durationTime), startPostion, endPostion, stopType);
        // The label sends the absolute span, e.g. start 300 and end 120 give 180, with both
        // positions kept as given.
        postDot(new Runnable() {
            @Override
            public void run() {
                MddLogApi.eventDot(appContext, "drama_detail_page", "vod_stop", value, LogDataUtil.defaultValue());
            }
        });

    }

    /**
     * Returns -1 until the first recorded stop; values follow VOD_STOP_TYPE.
     */
    public static int getCurrentVodStopType() {
        return currentVodStopType;
    }

    /**
     * desc: video_loading
     *
     * @param context    context
     * @param eventModel video model
     */
    public static void videoLoading(Context context, SdkDotModel eventModel) {
        if (eventModel == null || context == null) {
            return;
        }

        final Context appContext = context.getApplicationContext();
        // Load time and count come from BufferRecorder's static state at the moment of this call,
        // not from the model.
        final String value = LogDataUtil.createLabel6(eventModel.getVideo_id(), BufferRecorder.getLoadTime(), BufferRecorder.loadCount,
                eventModel.getVideoUrl(), 0, getHost(eventModel.getVideoUrl()));

        postDot(new Runnable() {
            @Override
            public void run() {
                MddLogApi.eventDot(appContext, "drama_detail_page", "video_loading", value, LogDataUtil.defaultValue());
            }
        });

    }

    /**
     * desc: video_play_error
     *
     * @param context    context
     * @param dotSource  dot source
     * @param eventModel video model
     */
    public static void videoPlayError(Context context, int dotSource, SdkDotModel eventModel) {
        // Events without a DotErrorModel are dropped, since the code, source and message are read
        // from it.
        if (eventModel == null || eventModel.getDotErrorModel() == null || context == null) {
            return;
        }

        final Context appContext = context.getApplicationContext();
        long curDuration = eventModel.getCurDuration();
        String playNum = getEpisodeNum(eventModel);
        String errMsg = eventModel.getDotErrorModel().getDetailMsg();
        String errCode = String.valueOf(eventModel.getDotErrorModel().getErrorCode());
        String errSource = eventModel.getDotErrorModel().getSource();

        final String value = LogDataUtil.createLabel9(eventModel.getVideo_id(), playNum, eventModel.getVideoUrl(), curDuration, dotSource, errCode, errSource, errMsg, getHost(eventModel.getVideoUrl()));

        postDot(new Runnable() {
            @Override
            public void run() {
                MddLogApi.eventDot(appContext, "drama_detail_page", "video_play_error", value, LogDataUtil.defaultValue());
            }
        });
    }

    public static void videoPlayFirstFrame(Context context, SdkDotModel eventModel) {
        if (eventModel == null || context == null) {
            return;
        }

        final Context appContext = context.getApplicationContext();
        long totalLoadInitTime = -1;
        // Elapsed time in milliseconds, unlike the seconds used by dotError and dotVodPlay.
        if (firstFrameStartTime != 0) {
            totalLoadInitTime = System.currentTimeMillis() - firstFrameStartTime;
        }
        String playNum = getEpisodeNum(eventModel);

        final String value = LogDataUtil.createLabel5(eventModel.getVideo_id(), playNum, eventModel.getVideoUrl(), totalLoadInitTime, getHost(eventModel.getVideoUrl()));
        postDot(new Runnable() {
            @Override
            public void run() {
                MddLogApi.eventDot(appContext, "drama_detail_page", "video_play_first_frame", value, LogDataUtil.defaultValue());
            }
        });
    }

    public static void videoPlayRequest(Context context, SdkDotModel eventModel, int requestTime) {
        if (eventModel == null || context == null) {
            return;
        }

        final Context appContext = context.getApplicationContext();
        String playNum = getEpisodeNum(eventModel);
        String sourceHost = getHost(eventModel.getVideoUrl());
        //dot host
        String hostForDot = StringUtils.isEmpty(SdkPlayerController.originHost) ? sourceHost : SdkPlayerController.originHost;
        String lastIp = VideoInfoHandler.getLastHttpDnsIpForHost(hostForDot);
        int slaIndex = VideoInfoHandler.getHttpDnsIndexForHostForDiag(hostForDot);
        // ip_type is ipv4 when the IP has only digits and dots, ipv6 when it contains a colon, and
        // "-" otherwise; an empty IP gives ip=- and ip_type=-.
        final String value = LogDataUtil.createLabel4(eventModel.getVideo_id(), playNum, sourceHost, requestTime)
                + "|ip=" + (StringUtils.isEmpty(lastIp) ? "-" : lastIp)
                + "|ip_type=" + (lastIp.matches("^[0-9.]+$") ? "ipv4" : (lastIp.contains(":") ? "ipv6" : "-"))
                + "|ip_index=" + slaIndex;

        postDot(new Runnable() {
            @Override
            public void run() {
                MddLogApi.eventDot(appContext, "drama_detail_page", "video_play_request", value, LogDataUtil.defaultValue());
            }
        });
    }

    /**
     * Returns the URL's host part; empty input or a URL that fails to parse yields "-1", and the
     * parse error is logged.
     */
    private static String getHost(String videoUrl) {
        if (StringUtils.isEmpty(videoUrl)) {
            return "-1";
        }
        URL url = null;
        try {
            url = new URL(videoUrl);
        } catch (Exception e) {
            Log.e("DotController", e.getMessage());
        }

        return url != null ? url.getHost() : "-1";
    }

    public static int getLastVodPlayType() {
        return lastVodPlayType;
    }

    public static void setLastVodPlayType(int lastPlayType) {
        lastVodPlayType = lastPlayType;
    }

    public static void setRcmId(String id) {
        rcmId = id;
    }

    public static long getStartTime() {
        return startTime;
    }

    /**
     * Lets callers set or clear the interval start; 0 turns the duration fields into -1.
     */
    public static void setStartTime(long startTime) {
        DotController.startTime = startTime;
    }

    /**
     * Stored for the next dotVodPlay, which copies it into the task it posts.
     */
    public static void setDetail(String detail) {
        DotController.detail = detail;
    }

    /**
     * get episode num
     *
     * @param eventModel video model
     * @return episode num
     */
    private static String getEpisodeNum(SdkDotModel eventModel) {
        // The episode number as text, or "-1" for a null model.
        if (eventModel != null) {
            return String.valueOf(eventModel.getNum());
        }
        return "-1";
    }

    /**
     * Codes passed as stopType to dotVodStop and returned by getCurrentVodStopType.
     */
    public interface VOD_STOP_TYPE {
        int SEEK = 1;
        int PAUSE = 2;
        int EXIT_APP = 3;
        int EXIT_DETAIL = 4;
        int COMPLETE = 5;
        int AD_MID_ROLL = 6;
    }

    public static void dotInit(Context context){
    };

    /**
     * post dot to the dot executor
     * @param runnable dot task
     */
    private static void postDot(Runnable runnable) {
        // Runs the send asynchronously; the order of sends follows the executor's own policy.
        DOT_EXECUTOR.execute(runnable);
    }
}
