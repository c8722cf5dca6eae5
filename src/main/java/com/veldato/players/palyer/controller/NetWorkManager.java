/*
 * Fetches video play data for an episode from a play service and fetches watermark settings for an
 * episode and channel, reporting results through listener callbacks. The three getVideoInfo
 * variants share one request body: device and app fields, plus the model's video, episode and
 * channel. getVideoInfoBesTv tries the bestvConfig host first and hands every failure to
 * getVideoInfo on the serverConfig host, while getVideoInfoV2 signs the body and uses a stored URL
 * when one exists. Those methods also store the application context that getWatermark and release
 * later use. release cancels tagged or all requests and drops both listeners, so late callbacks
 * find nothing to notify.
 */
package com.veldato.players.palyer.controller;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import app.server.config.BackupServerConfig;
import app.server.config.DefaultServerConfig;
import network.HttpRequester;
import app.server.config.ServerConfig;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.Debuger;
import com.blankj.utilcode.util.AppUtils;
import com.veldato.common.utilcode.util.SPUtilsGlobal;
import com.blankj.utilcode.util.StringUtils;
import com.veldato.players.palyer.controller.player.common.LogUtil;
import com.veldato.players.palyer.controller.util.PublicNetworkUtil;
import com.veldato.players.palyer.controller.util.SignUtil;
import com.veldato.players.palyer.controller.util.TvInfoUtil;
import callback.HttpCallback;
import http.HttpRequest;
import http.HttpResponse;
import com.veldato.players.palyer.core.model.SdkInitModel;
import com.veldato.players.palyer.core.model.WatermarkRspModel;

import java.util.HashMap;

/**
 *网络请求工具类
 */
public class NetWorkManager {

    private static String TAG = NetWorkManager.class.getSimpleName();
    /**
     * Application context stored by each getVideoInfo variant; getWatermark and release use it, so
     * one of those variants must run before them.
     */
    private Context context;

    private Handler handler;
    private boolean isRelease;
    /**
     * Server setting passed to HttpRequester for requests to API_URL, the host that getVideoInfo
     * and its fallbacks use.
     */
    private ServerConfig serverConfig;
    /**
     * Server setting passed with requests to BESTV_API_URL, the first host that getVideoInfoBesTv
     * tries.
     */
    private ServerConfig bestvConfig;
    private String API_URL;
    private String BESTV_API_URL;

    /**
     * The Gson instance and parser below are used only by getWatermark to map the response's data
     * member onto WatermarkRspModel.
     */
    private Gson gson = new Gson();
    private JsonParser gsonParser = new JsonParser();

    /**
     * Relative path of the play endpoint, appended to API_URL or BESTV_API_URL.
     */
    public static String perfix = "apk/vod/play";
    /**
     * Relative path of the watermark endpoint, appended to the base from
     * PublicNetworkUtil.getWaterMakerHead.
     */
    private static String watermark = "api/sdk/watermark/getWatermarkConfig";
    /**
     * One shared instance is passed to listeners when the status is 200 but the body does not
     * parse as JSON. Listeners get null instead for a null response, a non-200 status or a request
     * that threw, so they can tell the two cases apart by identity.
     */
    private static final Throwable INVALID_SERVICE_RESPONSE =
            new IllegalStateException("invalid service response");

    /**
     * Receives play-data results from every getVideoInfo variant; release sets it to null.
     */
    private OnNetWorkListener onNetWorkListener;

    private OnGetWatermarkListener onGetWatermarkListener;

    public OnGetWatermarkListener getOnGetWatermarkListener() {
        return onGetWatermarkListener;
    }

    /**
     * Builds both base URLs once, so a later change to the session value does not affect an
     * instance that already exists.
     */
    public NetWorkManager(Handler curHandler) {
        handler = curHandler;
        isRelease = false;
        serverConfig = new BackupServerConfig();
        bestvConfig = new DefaultServerConfig();
        // The hosts come from the server setting, and so does the scheme.
        String setting = app.session.SessionStore.INSTANCE.getToken();
        String scheme = setting == null ? "https://" : java.net.URI.create(setting).getScheme() + "://";
        API_URL = scheme + serverConfig.getServerHost()+"/";
        BESTV_API_URL = scheme + bestvConfig.getServerHost()+"/";

    }

    /**
     * Posts the play request to API_URL and sends the listener the parsed body on success or an
     * error otherwise; the model must not be null, or nothing happens and no callback fires.
     */
    public void getVideoInfo(final SdkInitModel initModel, Context mContext) {
        if (initModel == null) {
            return;
        }
        context = mContext.getApplicationContext();

        JSONObject dataObj = new JSONObject();
        if (!TextUtils.isEmpty(initModel.getAccountId())) {
            dataObj.put("account_id", initModel.getAccountId());
        }
        if (!TextUtils.isEmpty(initModel.getMobile())) {
            dataObj.put("mobile", initModel.getMobile());
        }
        dataObj.put("vendor", TvInfoUtil.getBrand());
        dataObj.put("model", TvInfoUtil.getModel());
        dataObj.put("androidID", TvInfoUtil.getAndroid_Id(mContext));
        dataObj.put("sdkVersion", TvInfoUtil.getSDKVersion());
        dataObj.put("appVersion", TvInfoUtil.getAppVersionName(mContext));
        dataObj.put("videoId", initModel.getVideoId());
        dataObj.put("episodeNo", initModel.getEpisodeNo());
        dataObj.put("channelId", initModel.getChannelId());
        dataObj.put("versionCode", initModel.getAppVersionCode());

        // Body layout: {"timestamp": millis, "data": {...}} with data nested as an object, unlike
        // getVideoInfoV2, which nests it as a string.
        JSONObject reqObj = new JSONObject();
        reqObj.put("timestamp", System.currentTimeMillis());
        reqObj.put("data", dataObj);

        HttpRequest reqParam = new HttpRequest();
        reqParam.setData(reqObj.toString());
        // The same device and video fields are also handed over as a JSON string through
        // setParams.
        reqParam.setParams(JSON.toJSONString(dataObj));

        // Tagging by episode number lets release(tag) cancel this request when given the same
        // episode number.
        reqParam.setTag(initModel.getEpisodeNo());
        LogUtil.i("getVideoInfo setTag"+ initModel.getEpisodeNo());
        Log.i("http-post", API_URL + perfix + ",兜底请求" + reqObj.toString());
        logPlayResponse("request", API_URL + perfix, null);
        // The try only covers exceptions thrown while the request is being started; errors that
        // happen later arrive through the callback.
        try {
            HttpRequester.getInstance(mContext).post(API_URL + perfix, reqParam, new HttpCallback() {
                @Override
                public void onFailure(Throwable throwable) {
                    logPlayResponse("failure", API_URL + perfix, null);
                    if (throwable != null) {
                        LogUtil.i("http-post", "onFailure" + throwable.toString());
                        LogUtil.i(TAG+"-->http-post", "getVideoInfo final onFailure Msg:" + throwable.getMessage());
                    } else {
                        LogUtil.i("http-post", "onFailure");
                    }
                    // Each callback checks the listener because release may have cleared it before
                    // the response arrived.
                    if (onNetWorkListener != null) {
                        onNetWorkListener.onGetServiceError(throwable);
                    }
                }

                @Override
                public void onFinish(HttpResponse response) {

                }

                @Override
                public void onResponse(HttpResponse response) {

                    logPlayResponse("response", API_URL + perfix, response);
                    LogUtil.i("getVideoInfo "+" "+ AppUtils.getAppVersionName()+",Response:" + safeResponseLog(response));
                    // Success needs a non-null response, status 200 and a body that fastjson can
                    // parse; only then is the body parsed as a JSON object.
                    if (isValidServiceResponse(response)) {
                        JSONObject jsonObject = JSON.parseObject(response.getBody());
                        if (onNetWorkListener != null) {
                            onNetWorkListener.onGetServiceSuccess(jsonObject);
                        }
                    } else if (response != null && response.getStatusCode() == 200) {
                        if (onNetWorkListener != null) {
                            onNetWorkListener.onGetServiceError(INVALID_SERVICE_RESPONSE);
                        }
                    } else {
                        if (onNetWorkListener != null) {
                            // A null response or any status other than 200 is reported as a null
                            // throwable.
                            onNetWorkListener.onGetServiceError(null);
                        }
                    }
                }
            }, serverConfig);

        } catch (Exception e) {
            LogUtil.e(TAG + "--->getVideoInfo" + e.getMessage());
            if (onNetWorkListener != null) {
                onNetWorkListener.onGetServiceError(null);
            }
        }
    }

    // Any failure or unusable response falls back to getVideoInfo on the default server.
    public void getVideoInfoBesTv(final SdkInitModel initModel, Context mContext) {
        // The model null check comes first, and the fallback calls below reuse the same model and
        // context.
        if (initModel == null) {
            return;
        }
        context = mContext.getApplicationContext();

        JSONObject dataObj = new JSONObject();
        if (!TextUtils.isEmpty(initModel.getAccountId())) {
            dataObj.put("account_id", initModel.getAccountId());
        }
        if (!TextUtils.isEmpty(initModel.getMobile())) {
            dataObj.put("mobile", initModel.getMobile());
        }
        dataObj.put("vendor", TvInfoUtil.getBrand());
        dataObj.put("model", TvInfoUtil.getModel());
        dataObj.put("androidID", TvInfoUtil.getAndroid_Id(mContext));
        dataObj.put("sdkVersion", TvInfoUtil.getSDKVersion());
        dataObj.put("appVersion", TvInfoUtil.getAppVersionName(mContext));
        dataObj.put("videoId", initModel.getVideoId());
        dataObj.put("episodeNo", initModel.getEpisodeNo());
        dataObj.put("channelId", initModel.getChannelId());
        dataObj.put("versionCode", initModel.getAppVersionCode());

        JSONObject reqObj = new JSONObject();
        reqObj.put("timestamp", System.currentTimeMillis());
        reqObj.put("data", dataObj);

        HttpRequest reqParam = new HttpRequest();
        reqParam.setData(reqObj.toString());
        reqParam.setParams(JSON.toJSONString(dataObj));

        reqParam.setTag(initModel.getEpisodeNo());
        LogUtil.i("getVideoInfo setTag"+ initModel.getEpisodeNo());
        // Log stages on this host carry a _bestv suffix, so diagnostic lines can be told apart
        // from those of the fallback getVideoInfo call.
        logPlayResponse("request", BESTV_API_URL + perfix, null);
        try {
            // Posts the same body as getVideoInfo but to BESTV_API_URL with bestvConfig.
            HttpRequester.getInstance(mContext).post(BESTV_API_URL + perfix, reqParam, new HttpCallback() {
                @Override
                public void onFailure(Throwable throwable) {
                    logPlayResponse("failure_bestv", BESTV_API_URL + perfix, null);
                    if (throwable != null) {
                        LogUtil.i("http-post", "onFailure" + throwable.toString());
                        LogUtil.i(TAG+"-->http-post", "getVideoInfo final onFailure Msg:" + throwable.getMessage());
                    } else {
                        LogUtil.i("http-post", "onFailure");
                    }
                    // A transport failure retries on the other host; the listener hears only how
                    // that retry ends.
                    getVideoInfo(initModel, mContext);
                }

                @Override
                public void onFinish(HttpResponse response) {

                }

                @Override
                public void onResponse(HttpResponse response) {

                    logPlayResponse("response_bestv", BESTV_API_URL + perfix, response);
                    LogUtil.i("getVideoInfo "+" "+ AppUtils.getAppVersionName()+",Response:" + safeResponseLog(response));
                    // A valid response goes straight to the listener, and no request is made to
                    // the other host.
                    if (isValidServiceResponse(response)) {
                        JSONObject jsonObject = JSON.parseObject(response.getBody());
                        if (onNetWorkListener != null) {
                            onNetWorkListener.onGetServiceSuccess(jsonObject);
                        }
                    } else if (response != null && response.getStatusCode() == 200) {
                        // Every other outcome, including a 200 response with a bad body, a non-200
                        // status and a null response, runs the getVideoInfo fallback.
                        getVideoInfo(initModel, mContext);
                    } else {
                        if (response != null) {
                            getVideoInfo(initModel, mContext);
                        } else {
                            getVideoInfo(initModel, mContext);
                        }
                    }
                }
            }, bestvConfig);

        } catch (Exception e) {
            LogUtil.e(TAG + "--->getVideoInfoBesTv" + e.getMessage());
            // A request that threw while starting also falls back to getVideoInfo.
            getVideoInfo(initModel, mContext);
        }
    }

    /**
     * Builds a signed version of the play request and sends it with a GET to the URL saved under
     * vod_play_url_config_model_url; with no saved URL it switches to getVideoInfo.
     */
    public void getVideoInfoV2(final SdkInitModel initModel, Context mContext) {
        if (initModel == null) {
            return;
        }
        context = mContext.getApplicationContext();

        JSONObject dataObj = new JSONObject();
        if (!TextUtils.isEmpty(initModel.getAccountId())) {
            dataObj.put("account_id", initModel.getAccountId());
        }
        // Captured once so the body's timestamp and the one used for signing are the same value.
        long timeStamp = System.currentTimeMillis();
        if (!TextUtils.isEmpty(initModel.getMobile())) {
            dataObj.put("mobile", initModel.getMobile());
        }
        dataObj.put("vendor", TvInfoUtil.getBrand());
        dataObj.put("model", TvInfoUtil.getModel());
        dataObj.put("androidID", TvInfoUtil.getAndroid_Id(mContext));
        dataObj.put("sdkVersion", TvInfoUtil.getSDKVersion());
        dataObj.put("appVersion", TvInfoUtil.getAppVersionName(mContext));
        dataObj.put("videoId", initModel.getVideoId());
        dataObj.put("episodeNo", initModel.getEpisodeNo());
        dataObj.put("channelId", initModel.getChannelId());
        dataObj.put("versionCode", initModel.getAppVersionCode());

        JSONObject reqObj = new JSONObject();
        reqObj.put("timestamp", timeStamp);
        // Here data is the serialized string of dataObj, the same string that is signed below, and
        // app_id repeats the channel id.
        reqObj.put("data", dataObj.toString());
        reqObj.put("app_id", initModel.getChannelId());
        HashMap<String, String> dataMap = new HashMap<>();
        dataMap.put("data", dataObj.toString());
        // The signature covers a map holding only the data string, together with the timestamp.
        String sign = SignUtil.signWithTimeStamp(dataMap,timeStamp,"SIGN_SECRET_PLACEHOLDER",false);
        reqObj.put("sign", sign);

        HttpRequest reqParam = new HttpRequest();
        reqParam.setData(reqObj.toString());
        reqParam.setParams(JSON.toJSONString(dataObj));

        reqParam.setTag(initModel.getEpisodeNo());
        LogUtil.i("getVideoInfo setTag"+ initModel.getEpisodeNo());
        logPlayResponse("request_v2", API_URL + perfix, null);
        // Read on every call, so a URL saved later is used by the next call.
        final String mPlayUrl = SPUtilsGlobal.getInstance().getString("vod_play_url_config_model_url");
        try {
            // isTrimEmpty treats null, empty or whitespace-only values as missing.
            if(!StringUtils.isTrimEmpty(mPlayUrl)) {
                LogUtil.i("getVideoInfo 服务器下发兜底请求开始 ");
                // No ServerConfig is passed here, unlike the two post calls.
                HttpRequester.getInstance(mContext).get(mPlayUrl, reqParam, new HttpCallback() {
                    @Override
                    public void onFailure(Throwable throwable) {
                        logPlayResponse("failure_fallback", mPlayUrl, null);
                        LogUtil.i("getVideoInfo 兜底请求失败 " +"1.8.00.02"+ ",Throwable:" + (throwable!=null?throwable.toString():"出错了"));
                        if (onNetWorkListener != null) {
                            onNetWorkListener.onGetServiceError(throwable);
                        }
                    }

                    @Override
                    public void onFinish(HttpResponse response) {

                    }

                    @Override
                    public void onResponse(HttpResponse response) {
                        logPlayResponse("response_fallback", mPlayUrl, response);
                        if (isValidServiceResponse(response)) {
                            LogUtil.i("getVideoInfo 兜底请求成功 "+AppUtils.getAppVersionName()+",Response:" + safeResponseLog(response));
                            JSONObject jsonObject = JSON.parseObject(response.getBody());
                            if (onNetWorkListener != null) {
                                onNetWorkListener.onGetServiceSuccess(jsonObject);
                            }
                        } else if (response != null && response.getStatusCode() == 200) {
                            if (onNetWorkListener != null) {
                                onNetWorkListener.onGetServiceError(INVALID_SERVICE_RESPONSE);
                            }
                        } else {
                            if (onNetWorkListener != null) {
                                onNetWorkListener.onGetServiceError(null);
                            }
                        }
                    }
                });
            }else{
                // Without a saved URL, the signed reqParam built above is not sent; getVideoInfo
                // builds its own unsigned request.
                getVideoInfo(initModel, mContext);
            }

        } catch (Exception e) {
            LogUtil.e(TAG + "--->播放兜底请求失败" + e.getMessage());
            if (onNetWorkListener != null) {
                onNetWorkListener.onGetServiceError(null);
            }
        }
    }



    /**
     * Used by all three play variants to decide success: the response is non-null, the status is
     * 200 and isJSON2 accepts the body.
     */
    public static boolean isValidServiceResponse(HttpResponse response) {
        return response != null && response.getStatusCode() == 200 && isJSON2(response.getBody());
    }

    /**
     * Keeps log concatenation from calling toString on a null response.
     */
    private static String safeResponseLog(HttpResponse response) {
        return response == null ? "null" : response.toString();
    }

    /**
     * Writes one diagnostic line per request stage, and only when Debuger.shouldLogPlayDiag allows
     * it. The line holds the current GSYVideoManager play tag, or "-" if that tag is empty, so the
     * line can be matched to a playback session. A null response is logged with http_code -1 and
     * an empty body.
     */
    private static void logPlayResponse(String stage, String url, HttpResponse response) {
        if (!Debuger.shouldLogPlayDiag()) {
            return;
        }
        String sessionId = GSYVideoManager.instance().getPlayTag();
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = "-";
        }
        // Line breaks are replaced with spaces so one event stays on one log line.
        String body = cleanResponseBody(response).replace('\n', ' ').replace('\r', ' ');
        Debuger.printfLog("PLAY_DIAG", "event=vod_play_" + stage + "|ts=" + System.currentTimeMillis()
                + "|sid=" + sessionId + "|url=" + (url == null ? "" : url)
                + "|http_code=" + (response == null ? -1 : response.getStatusCode())
                + "|response=" + body);
    }

    /**
     * Caps the logged body at 32 * 1024 = 32768 chars; a 40000-char body is logged as its first
     * 32768 chars followed by "...[truncated]".
     */
    private static String cleanResponseBody(HttpResponse response) {
        String body = response == null || response.getBody() == null ? "" : response.getBody();
        if (body.length() > 32 * 1024) {
            return body.substring(0, 32 * 1024) + "...[truncated]";
        }
        return body;
    }


    /**
     * Requests the watermark settings for an episode and channel with a GET and gives the listener
     * a WatermarkRspModel built from the response's data member. Parse failures, non-JSON bodies
     * and non-200 statuses become errors.
     */
    public void getWatermark(String episodeNo, String channelId) {
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("channelId", channelId);
        jsonObject.addProperty("episodeNo", episodeNo);
        HttpRequest httpRequest = new HttpRequest();
        httpRequest.setData(jsonObject.toString());
        Log.i("http-post", "getWatermark version:" + AppUtils.getAppVersionName() + ",request:" + jsonObject.toString());
        // The base URL comes from PublicNetworkUtil using the stored context, which a getVideoInfo
        // variant sets.
        String requestBaseUrl = PublicNetworkUtil.getWaterMakerHead(context);
        try {
            HttpRequester.getInstance(context).get(requestBaseUrl + watermark, httpRequest, new HttpCallback() {
                @Override
                public void onFailure(Throwable throwable) {
                    LogUtil.i(TAG+"-->http-post", "getConfig onFailure " + "requestBaseUrl" + " , MSG:" + throwable.getMessage());
                    if (onGetWatermarkListener != null) {
                        onGetWatermarkListener.onGetWatermarkError(throwable);
                    }
                }

                @Override
                public void onFinish(HttpResponse response) {

                }

                @Override
                public void onResponse(HttpResponse response) {
                    Log.i("http-post", "getWatermark version:" + ",Response:" + safeResponseLog(response));
                    // Only a 200 status goes on to parsing; any other status is reported as a null
                    // throwable.
                    if (response.getStatusCode() == 200) {
                        String responseBody = response.getBody();
                        if (isJSON2(responseBody)) {
                            try {
                                // getAsJsonObject throws for a body that is a JSON array or a
                                // single value, and the catch below reports that as an error.
                                JsonElement jsonElement = gsonParser.parse(responseBody);
                                JsonObject jsonObject = jsonElement.getAsJsonObject();
                                JsonElement jsonData = jsonObject.get("data");
                                WatermarkRspModel model = gson.fromJson(jsonData, WatermarkRspModel.class);
                                if (onGetWatermarkListener != null) {
                                    onGetWatermarkListener.onGetWatermarkSuccess(model);
                                }
                            } catch (Exception e) {
                                // A parse or mapping exception is passed to the listener as it is,
                                // so it can be told apart from INVALID_SERVICE_RESPONSE.
                                LogUtil.e(TAG + "--> getWatermark parse error: " + e.getMessage(), e);
                                if (onGetWatermarkListener != null) {
                                    onGetWatermarkListener.onGetWatermarkError(e);
                                }
                            }
                        } else if (onGetWatermarkListener != null) {
                            // The status is 200 but fastjson cannot parse the body.
                            onGetWatermarkListener.onGetWatermarkError(INVALID_SERVICE_RESPONSE);
                        }
                    } else {
                        if (onGetWatermarkListener != null) {
                            onGetWatermarkListener.onGetWatermarkError(null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            LogUtil.e(TAG + "--->getWatermark" + e.getMessage());
            if (onGetWatermarkListener != null) {
                onGetWatermarkListener.onGetWatermarkError(null);
            }
        }
    }


    /**
     * Returns true when fastjson parses the text without throwing. An array or a single value
     * passes too, because the shape is not checked.
     */
    public static boolean isJSON2(String str) {
        boolean result = false;
        try {
            JSON.parse(str);
            result = true;
        } catch (Exception e) {
        }
        return result;
    }

    public void setOnNetWorkListener(OnNetWorkListener onNetWorkListener) {
        this.onNetWorkListener = onNetWorkListener;
    }

    public void setOnGetWatermarkListener(OnGetWatermarkListener onGetWatermarkListener) {
        this.onGetWatermarkListener = onGetWatermarkListener;
    }

    /**
     * A non-empty tag cancels only requests tagged with it (the episode number used by the
     * getVideoInfo variants); an empty or null tag cancels every request. Nothing is cancelled if
     * no getVideoInfo variant has stored a context yet.
     */
    public void release(String tag) {
        isRelease = true;
        if (context != null) {
            if (!TextUtils.isEmpty(tag)) {
                HttpRequester.getInstance(context).cancel(tag);
            } else {
                HttpRequester.getInstance(context).cancelAll();
            }
        }
        // Clearing both listeners makes the callbacks' null checks drop any result that arrives
        // after release.
        onNetWorkListener = null;
        onGetWatermarkListener = null;
    }

    public interface OnGetDnsUrlCallback{
        void onGetDnsUrl(String playurl, String des);
    }

    /**
     * For each getVideoInfo call, the outcomes shown either call onGetServiceSuccess once or call
     * onGetServiceError once. The throwable passed to onGetServiceError is the transport error,
     * INVALID_SERVICE_RESPONSE, or null.
     */
    public interface OnNetWorkListener {
        void onGetServiceSuccess(JSONObject result);
        void onGetServiceError(Throwable throwable);
    }

    /**
     * getWatermark reports results here. An error carries the transport throwable, a parse
     * exception, INVALID_SERVICE_RESPONSE, or null.
     */
    public interface OnGetWatermarkListener {
        void onGetWatermarkSuccess(WatermarkRspModel result);
        void onGetWatermarkError(Throwable throwable);
    }
}
