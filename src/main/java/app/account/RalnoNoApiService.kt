/*
 * Declares the Retrofit contract for the app's backend. Each method maps one HTTP endpoint to a
 * suspend call whose body is decoded into HttpRes. Nearly every endpoint is a POST whose JSON body
 * is a RequestParam wrapping either an endpoint-specific Param class or DefaultRequestParam. The
 * exceptions are a multipart log upload, a POST with no parameters, a GET keyed by a path id and a
 * POST whose URL is passed at call time. Relative paths resolve under the base URL's path, while
 * paths starting with "/" replace that path and resolve from the host root.
 */
package app.account

import com.veldato.core.http.bean.RequestParam
import com.veldato.ralnono.ad.manager.provider.bean.AdConfig
import com.veldato.ralnono.data.param.AdConfigParam
import com.veldato.ralnono.data.param.ClearCollectParam
import com.veldato.ralnono.data.param.CollectEpisodeParam
import com.veldato.ralnono.data.param.ConsumeRecordParam
import com.veldato.ralnono.data.param.ContactRecordParam
import com.veldato.ralnono.data.param.ContentChannelsParam
import com.veldato.ralnono.data.param.ContentColumnsParam
import com.veldato.ralnono.data.param.CouponCountParam
import com.veldato.ralnono.data.param.DefaultRequestParam
import com.veldato.ralnono.data.param.DeleteEpisodeCollectionParam
import com.veldato.ralnono.data.param.DeleteEpisodeHistoryParam
import com.veldato.ralnono.data.param.DeleteScheduleParam
import com.veldato.ralnono.data.param.DevicesInfoParam
import com.veldato.ralnono.data.param.EpisodeCollectionParam
import com.veldato.ralnono.data.param.EpisodeHistoryParam
import com.veldato.ralnono.data.param.EpisodeInfoParam
import com.veldato.ralnono.data.param.EpisodeListParam
import com.veldato.ralnono.data.param.EpisodeSubjectParam
import com.veldato.ralnono.data.param.ExchangeCodeParam
import com.veldato.ralnono.data.param.FeedbackParam
import com.veldato.ralnono.data.param.FetchMsgParam
import com.veldato.ralnono.data.param.GetExchangeRecordParam
import com.veldato.ralnono.data.param.GetPhoneCodeParam
import com.veldato.ralnono.data.param.MachineConfigParam
import com.veldato.ralnono.data.param.MaterialIndexParam
import com.veldato.ralnono.data.param.MergeRecordParam
import com.veldato.ralnono.data.param.MyCouponParam
import com.veldato.ralnono.data.param.OneClickLoginParam
import com.veldato.ralnono.data.param.PayQrcodeParam
import com.veldato.ralnono.data.param.PhoneCodeLoginParam
import com.veldato.ralnono.data.param.PreOrderParam
import com.veldato.ralnono.data.param.PreOrderStatusParam
import com.veldato.ralnono.data.param.ProductBaseInfoParam
import com.veldato.ralnono.data.param.ProductListParam
import com.veldato.ralnono.data.param.ProductRewardListParam
import com.veldato.ralnono.data.param.RankContentInfoParam
import com.veldato.ralnono.data.param.ReceiveCouponParam
import com.veldato.ralnono.data.param.RecorderInfoParam
import com.veldato.ralnono.data.param.RelationMiAccountParam
import com.veldato.ralnono.data.param.ReleaseContactParam
import com.veldato.ralnono.data.param.RenewResultParam
import com.veldato.ralnono.data.param.RewardCheckParam
import com.veldato.ralnono.data.param.RewardListParam
import com.veldato.ralnono.data.param.ScheduleParam
import com.veldato.ralnono.data.param.SearchRelatedWordParam
import com.veldato.ralnono.data.param.SearchResultClickParam
import com.veldato.ralnono.data.param.SearchResultParam
import com.veldato.ralnono.data.param.SystemConfigParam
import com.veldato.ralnono.data.param.UploadDurationParam
import com.veldato.ralnono.data.param.UploadPlayTestFeedBackParam
import com.veldato.ralnono.data.param.UseMemberCardParam
import com.veldato.ralnono.data.param.UserAuthcodeParam
import com.veldato.ralnono.data.param.UserLoginInfoParam
import com.veldato.ralnono.data.param.UserLoginParam
import com.veldato.ralnono.data.param.UserLoginResultParam
import com.veldato.ralnono.data.param.UserMsgParam
import com.veldato.ralnono.data.param.VersionInfoParam
import com.veldato.ralnono.data.rsp.ActivityTriggerRsp
import com.veldato.ralnono.data.rsp.CheckUserTokenRsp
import com.veldato.ralnono.data.rsp.CollectEpisodeRsp
import com.veldato.ralnono.data.rsp.ConsumeRecordRsp
import com.veldato.ralnono.data.rsp.ContentChannelsRsp
import com.veldato.ralnono.data.rsp.ContentColumnsRsp
import com.veldato.ralnono.data.rsp.ContractInfo
import com.veldato.ralnono.data.rsp.ContractInfoRsp
import com.veldato.ralnono.data.rsp.CornerMarkInfo
import com.veldato.ralnono.data.rsp.EmptyRsp
import com.veldato.ralnono.data.rsp.EpisodeCollectionRsp
import com.veldato.ralnono.data.rsp.EpisodeFilterRsp
import com.veldato.ralnono.data.rsp.EpisodeHistoryRsp
import com.veldato.ralnono.data.rsp.EpisodeInfoRsp
import com.veldato.ralnono.data.rsp.EpisodeListRsp
import com.veldato.ralnono.data.rsp.EpisodeSubjectRsp
import com.veldato.ralnono.data.rsp.ExchangeCodeRsp
import com.veldato.ralnono.data.rsp.FeedbackInfoRsp
import com.veldato.ralnono.data.rsp.GetExchangePageConfigRsp
import com.veldato.ralnono.data.rsp.GetExchangeRecordRsp
import com.veldato.ralnono.data.rsp.MachineConfigRsp
import com.veldato.ralnono.data.rsp.MaterialIndexRsp
import com.veldato.ralnono.data.rsp.MaterialTopBarRsp
import com.veldato.ralnono.data.rsp.MemberCardUseRsp
import com.veldato.ralnono.data.rsp.MemberCenterVipAdRsp
import com.veldato.ralnono.data.rsp.MineAdListBeanRsp
import com.veldato.ralnono.data.rsp.MyCouponRsp
import com.veldato.ralnono.data.rsp.Oauth
import com.veldato.ralnono.data.rsp.PayQrcodeRsp
import com.veldato.ralnono.data.rsp.PreOrderStatusRsp
import com.veldato.ralnono.data.rsp.ProductBaseInfoRsp
import com.veldato.ralnono.data.rsp.ProductListRsp
import com.veldato.ralnono.data.rsp.RankContentListRsp
import com.veldato.ralnono.data.rsp.RankTabInfoListRsp
import com.veldato.ralnono.data.rsp.ReceiveTypeReward
import com.veldato.ralnono.data.rsp.RecommendMsgRsp
import com.veldato.ralnono.data.rsp.RecorderInfoRsp
import com.veldato.ralnono.data.rsp.RelationMiAccountResultRsp
import com.veldato.ralnono.data.rsp.ReleaseContactRsp
import com.veldato.ralnono.data.rsp.RenewResultRsp
import com.veldato.ralnono.data.rsp.Reward
import com.veldato.ralnono.data.rsp.RewardCheckResultRsp
import com.veldato.ralnono.data.rsp.RewardListRsp
import com.veldato.ralnono.data.rsp.ScheduleListRsp
import com.veldato.ralnono.data.rsp.ScheduleRsp
import com.veldato.ralnono.data.rsp.SearchHomeRsp
import com.veldato.ralnono.data.rsp.SearchRelatedWordRsp
import com.veldato.ralnono.data.rsp.SearchResultRsp
import com.veldato.ralnono.data.rsp.SysConfigRsp
import com.veldato.ralnono.data.rsp.SystemConfigRsp
import com.veldato.ralnono.data.rsp.UserAuthcodeRsp
import com.veldato.ralnono.data.rsp.UserInfoRsp
import com.veldato.ralnono.data.rsp.UserLoginInfoRsp
import com.veldato.ralnono.data.rsp.UserLoginQrRsp
import com.veldato.ralnono.data.rsp.UserLoginResultRsp
import com.veldato.ralnono.data.rsp.UserMessageRsp
import com.veldato.ralnono.data.rsp.UserNewMsgStatusRsp
import com.veldato.ralnono.data.rsp.UserVipStatusRsp
import com.veldato.ralnono.data.rsp.UserWXLoginQrcodeRsp
import com.veldato.ralnono.data.rsp.VersionInfoRsp
import com.veldato.ralnono.http.bean.HttpRes
import com.veldato.ralnono.pay.bean.PreOrderRsp

import okhttp3.MultipartBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The methods return HttpRes bodies rather than Response, so Retrofit's suspend support throws
 * HttpException for a non-2xx status and IOException for transport failures; callers must catch
 * both. The interface holds no state, and no method depends on another having been called first.
 */
interface RalnoNoApiService {
    /**
     * No query parameters are declared, so any paging or filtering for the watch history has to
     * travel inside EpisodeHistoryParam.
     */
    @POST("apk/user/episode/history/page")
    suspend fun getEpisodeHistory(@Body requestParam: RequestParam<EpisodeHistoryParam>): HttpRes<EpisodeHistoryRsp>

    /**
     * Mirrors the history page call under the collection path, with its own param and response
     * types.
     */
    @POST("apk/user/episode/collection/page")
    suspend fun getEpisodeCollection(@Body requestParam: RequestParam<EpisodeCollectionParam>): HttpRes<EpisodeCollectionRsp>

    /**
     * The result is a bare Boolean wrapped in HttpRes, so callers read the outcome from that flag
     * rather than from a response model.
     */
    @POST("apk/user/episode/collection/delete")
    suspend fun deleteEpisodeCollection(@Body requestParam: RequestParam<DeleteEpisodeCollectionParam>): HttpRes<Boolean>

    /**
     * Same Boolean-result shape as the collection delete, but with DeleteEpisodeHistoryParam and
     * the history path.
     */
    @POST("apk/user/episode/history/delete")
    suspend fun deleteEpisodeHistory(@Body requestParam: RequestParam<DeleteEpisodeHistoryParam>): HttpRes<Boolean>

    /**
     * The history clear and the collection clear take the same ClearCollectParam type, so only the
     * path annotation decides which list is emptied; swapping the two annotations would swap the
     * lists.
     */
    @POST("apk/user/episode/history/clear")
    suspend fun clearEpisodeHistory(@Body requestParam: RequestParam<ClearCollectParam>): HttpRes<Boolean>

    @POST("apk/user/episode/collection/clear")
    suspend fun clearEpisodeCollection(@Body requestParam: RequestParam<ClearCollectParam>): HttpRes<Boolean>

    /**
     * Posts UserLoginInfoParam and returns UserLoginInfoRsp.
     */
    @POST("apk/user/logininfo")
    suspend fun getUserLoginInfo(@Body requestParam: RequestParam<UserLoginInfoParam>): HttpRes<UserLoginInfoRsp>

    /**
     * The full and lite episode calls share EpisodeInfoParam and EpisodeInfoRsp, so consuming code
     * cannot tell from the type which endpoint produced a result.
     */
    @POST("apk/episode/info")
    suspend fun getEpisodeInfo(@Body requestParam: RequestParam<EpisodeInfoParam>): HttpRes<EpisodeInfoRsp>

    /**
     * The QR-code login uses two endpoints under tv-login/qr-code: this one returns
     * UserLoginQrRsp, and the result endpoint below is called separately with its own
     * UserLoginResultParam.
     */
    @POST("apk/tv-login/qr-code/get")
    suspend fun getUserLoginQr(@Body requestParam: RequestParam<UserLoginParam>): HttpRes<UserLoginQrRsp>

    @POST("apk/tv-login/qr-code/result")
    suspend fun getUserLoginResult(@Body requestParam: RequestParam<UserLoginResultParam>): HttpRes<UserLoginResultRsp>

    /**
     * Posts MachineConfigParam and returns MachineConfigRsp.
     */
    @POST("apk/machineconfig/get")
    suspend fun getMachineConfig(@Body requestParam: RequestParam<MachineConfigParam>): HttpRes<MachineConfigRsp>

    /**
     * Takes DefaultRequestParam, so the request body carries no user-specific fields beyond what
     * that type holds.
     */
    @POST("apk/user/userinfo")
    suspend fun getUserInfo(@Body requestParam: RequestParam<DefaultRequestParam>): HttpRes<UserInfoRsp>

    /**
     * Also posts DefaultRequestParam; it returns SysConfigRsp, a different type from the
     * SystemConfigRsp used by the ad-rule and URL-based config calls.
     */
    @POST("apk/sysconfig/param")
    suspend fun getSysConfig(@Body requestParam: RequestParam<DefaultRequestParam>): HttpRes<SysConfigRsp>

    /**
     * MaterialIndexParam is reused by the mine, detention and quit-detention ad lists and by the
     * top-bar material call, so changing its fields affects all five endpoints.
     */
    @POST("apk/material/index")
    suspend fun getMaterialIndex(@Body requestParam: RequestParam<MaterialIndexParam>): HttpRes<MaterialIndexRsp>

    /**
     * Content columns and content channels are separate endpoints with their own param and
     * response types.
     */
    @POST("apk/content/columns")
    suspend fun getContentColumns(@Body requestParam: RequestParam<ContentColumnsParam>): HttpRes<ContentColumnsRsp>

    @POST("apk/episode/subject")
    suspend fun getEpisodeSubject(@Body requestParam: RequestParam<EpisodeSubjectParam>): HttpRes<EpisodeSubjectRsp>

    @POST("apk/content/channels")
    suspend fun getContentChannels(@Body requestParam: RequestParam<ContentChannelsParam>): HttpRes<ContentChannelsRsp>

    /**
     * The lite variant of the episode info call above, on a separate path.
     */
    @POST("apk/episode/infoLite")
    suspend fun getEpisodeInfoLite(@Body requestParam: RequestParam<EpisodeInfoParam>): HttpRes<EpisodeInfoRsp>

    @POST("apk/user/authcode")
    suspend fun getUserAuthcode(@Body requestParam: RequestParam<UserAuthcodeParam>): HttpRes<UserAuthcodeRsp>

    /**
     * The payment QR code and the pre-order status are separate endpoints with their own param and
     * response types.
     */
    @POST("apk/pay/qrcode")
    suspend fun getPayQrcode(@Body requestParam: RequestParam<PayQrcodeParam>): HttpRes<PayQrcodeRsp>

    @POST("apk/pre-order/status")
    suspend fun getPreOrderStatus(@Body requestParam: RequestParam<PreOrderStatusParam>): HttpRes<PreOrderStatusRsp>

    @POST("apk/episode/search")
    suspend fun fetchSearchResult(@Body requestParam: RequestParam<SearchResultParam>): HttpRes<SearchResultRsp>

    @POST("apk/episode/filter")
    suspend fun getEpisodeFilter(@Body requestParam: RequestParam<DefaultRequestParam>): HttpRes<EpisodeFilterRsp>

    /**
     * Posts EpisodeListParam to apk/episode/list; the filter call just above takes only
     * DefaultRequestParam.
     */
    @POST("apk/episode/list")
    suspend fun getEpisodeList(@Body requestParam: RequestParam<EpisodeListParam>): HttpRes<EpisodeListRsp>

    /**
     * Sits under the ott/apk prefix, and its PreOrderRsp comes from the pay bean package rather
     * than data.rsp like the other response types.
     */
    @POST("ott/apk/pre-order/gen")
    suspend fun getPreOrderQrCode(@Body requestParam: RequestParam<PreOrderParam>): HttpRes<PreOrderRsp>

    /**
     * Consume records are posted to apk/order/page and decoded as ConsumeRecordRsp.
     */
    @POST("apk/order/page")
    suspend fun getConsumeRecord(@Body requestParam: RequestParam<ConsumeRecordParam>): HttpRes<ConsumeRecordRsp>

    /**
     * The leading slash makes this path resolve from the host root, discarding any path segment in
     * the base URL; dropping the slash would move the request under that base path.
     */
    @POST("/apk/version/getApkPackage")
    suspend fun getVersionInfo(@Body requestInfoParam: RequestParam<VersionInfoParam>): HttpRes<VersionInfoRsp>

    /**
     * Declares no parameters, so Retrofit sends this POST with an empty body and nothing from the
     * caller goes into the request.
     */
    @POST("apk/user/wxLoginQrcode")
    suspend fun getUserWxloginQrcode(): HttpRes<UserWXLoginQrcodeRsp>

    /**
     * The only endpoint under /api rather than apk or ott/apk, and, like the version call, it is
     * resolved from the host root.
     */
    @POST("/api/oriInfo")
    suspend fun getRecorderInfo(@Body requestParam: RequestParam<RecorderInfoParam>): HttpRes<RecorderInfoRsp>

    /**
     * The response type is EmptyRsp, so the call yields no data model and only the HttpRes wrapper
     * or a thrown exception tells the caller the outcome.
     */
    @POST("apk/sys/info")
    suspend fun getDevicesInfo(@Body requestParam: RequestParam<DevicesInfoParam>): HttpRes<EmptyRsp>

    @Multipart
    @POST("apk/log/upload")
    suspend fun uploadLogFile(@Part logFile: MultipartBody.Part,
                              @Query("accountId") accountId: String,
                              @Query("ip") ip: String?,
                              @Query("mac") mac: String,
                              @Query("model") model: String,
                              @Query("version") version: String,
                              @Query("brand") brand: String,
                              @Query("channelId") channelId: String,
                              @Query("logType") logType: Int,
                              @Query("feedbackId") feedbackId: String): HttpRes<String>

    /**
     * Posts FeedbackParam to /apk/log/gen and returns FeedbackInfoRsp; it is resolved from the
     * host root.
     */
    @POST("/apk/log/gen")
    suspend fun fetchFeedbackInfo(@Body requestParam: RequestParam<FeedbackParam>): HttpRes<FeedbackInfoRsp>

    /**
     * Reports playback duration; the EmptyRsp result carries no data.
     */
    @POST("apk/episode/durationUpload")
    suspend fun uploadDuration(@Body requestParam: RequestParam<UploadDurationParam>): HttpRes<EmptyRsp>

    /**
     * The exchange page config, code exchange and exchange record calls all use host-root paths
     * under /apk/exchange.
     */
    @POST("/apk/exchange/getExchangePageConfig")
    suspend fun getExchangePageConfig(@Body requestParam: RequestParam<DefaultRequestParam>): HttpRes<GetExchangePageConfigRsp>

    /**
     * Posts ExchangeCodeParam and returns ExchangeCodeRsp.
     */
    @POST("/apk/exchange/codeExchange")
    suspend fun exchangeCode(@Body requestParam: RequestParam<ExchangeCodeParam>): HttpRes<ExchangeCodeRsp>

    /**
     * Posts GetExchangeRecordParam and returns GetExchangeRecordRsp.
     */
    @POST("/apk/exchange/exchangeRecord")
    suspend fun getExchangeRecord(@Body requestParam: RequestParam<GetExchangeRecordParam>): HttpRes<GetExchangeRecordRsp>

    /**
     * Submits the play test feedback and returns EmptyRsp.
     */
    @POST("apk/testFeedback/submitFeedback")
    suspend fun uploadPlayTestFeedback(@Body requestParam: RequestParam<UploadPlayTestFeedBackParam>):HttpRes<EmptyRsp>

    /**
     * Shares SystemConfigParam and SystemConfigRsp with getSystemConfigByUrl, which posts the same
     * shapes to a URL chosen at call time.
     */
    @POST("/apk/sysconfig/adDisplayRuleConfig")
    suspend fun getAdDisplayRuleConfig(@Body requestParam: RequestParam<SystemConfigParam>): HttpRes<SystemConfigRsp>

    /**
     * Records a search result click; the EmptyRsp result carries no data.
     */
    @POST("apk/episode/searchRecord")
    suspend fun uploadSearchResultClick(@Body requestParam: RequestParam<SearchResultClickParam>): HttpRes<EmptyRsp>

    /**
     * The corner mark config decodes directly into a List inside HttpRes, with no wrapper response
     * type.
     */
    @POST("/ott/apk/corner/mark/config")
    suspend fun getCornerMark(@Body requestParam: RequestParam<DefaultRequestParam>): HttpRes<List<CornerMarkInfo>>

    /**
     * Takes only DefaultRequestParam and returns CheckUserTokenRsp.
     */
    @POST("apk/user/checkUserToken")
    suspend fun checkUserToken(@Body requestParam: RequestParam<DefaultRequestParam>): HttpRes<CheckUserTokenRsp>
    /**
     * Fetches the search home with DefaultRequestParam and returns SearchHomeRsp.
     */
    @POST("apk/episode/searchCommon")
    suspend fun fetchSearchHome(@Body requestParam: RequestParam<DefaultRequestParam>): HttpRes<SearchHomeRsp>

    /**
     * Ranking tabs come back as a list; the contents for a tab are fetched separately through
     * fetchRankContentInfo.
     */
    @POST(" /apk/apkRanking/getList")
    suspend fun fetchRankTabList(@Body requestParam: RequestParam<DefaultRequestParam>): HttpRes<List<RankTabInfoListRsp>>

    /**
     * Posts RankContentInfoParam and decodes a list of RankContentListRsp; it is resolved from the
     * host root.
     */
    @POST("/apk/apkRanking/getContents")
    suspend fun fetchRankContentInfo(@Body requestParam: RequestParam<RankContentInfoParam>): HttpRes<List<RankContentListRsp>>

    /**
     * Posts SearchRelatedWordParam to apk/episode/searchSimilar.
     */
    @POST("apk/episode/searchSimilar")
    suspend fun fetchSearchRelatedWord(@Body requestParam: RequestParam<SearchRelatedWordParam>): HttpRes<SearchRelatedWordRsp>

    /**
     * Reads VIP status with DefaultRequestParam and returns UserVipStatusRsp.
     */
    @POST("apk/user/vip-info")
    suspend fun getUserVipStatus(@Body requestParam: RequestParam<DefaultRequestParam>): HttpRes<UserVipStatusRsp>

    /**
     * Pages the user's messages with UserMsgParam; it is resolved from the host root.
     */
    @POST("/apk/message/page")
    suspend fun getUserMsg(@Body requestParam: RequestParam<UserMsgParam>): HttpRes<UserMessageRsp>

    /**
     * Notify messages come back as a list of RecommendMsgRsp, a different shape from the paged
     * UserMessageRsp.
     */
    @POST("/ott/apk/message/notify")
    suspend fun fetchMsgList(@Body requestParam: RequestParam<FetchMsgParam>): HttpRes<List<RecommendMsgRsp>>

    /**
     * Takes DefaultRequestParam and returns UserNewMsgStatusRsp.
     */
    @POST("apk/message/status")
    suspend fun getNewMsgStatus(@Body requestParam: RequestParam<DefaultRequestParam>): HttpRes<UserNewMsgStatusRsp>

    /**
     * Posts ProductListParam under ott/apk and returns ProductListRsp.
     */
    @POST("ott/apk/product/list")
    suspend fun getProductList(@Body requestParam: RequestParam<ProductListParam>): HttpRes<ProductListRsp>

    /**
     * Takes only DefaultRequestParam, so the call carries no message ids, and it returns a Boolean
     * flag.
     */
    @POST("apk/message/read-all")
    suspend fun setAllMsgRead(@Body requestParam: RequestParam<DefaultRequestParam>): HttpRes<Boolean>

    /**
     * Posts MergeRecordParam and returns a Boolean flag; it is resolved from the host root.
     */
    @POST("/apk/user/episode/merge-record")
    suspend fun mergeRecord(@Body requestParam: RequestParam<MergeRecordParam>): HttpRes<Boolean>

    /**
     * Posts to apk/episode/collection, not the apk/user/episode/collection paths used for paging
     * and deleting collections.
     */
    @POST("apk/episode/collection")
    suspend fun collectEpisode(@Body requestParam: RequestParam<CollectEpisodeParam>): HttpRes<CollectEpisodeRsp>

    /**
     * getRewardRecordList further down targets the same reward/record path without the leading
     * slash, but with RewardListParam and RewardListRsp. The two match only when the base URL has
     * no path segment.
     */
    @POST("/ott/apk/promotion/user/reward/record")
    suspend fun getMyCoupon(@Body requestParam: RequestParam<MyCouponParam>): HttpRes<MyCouponRsp>

    /**
     * Returns a list of ReceiveTypeReward rather than a single response object.
     */
    @POST("/ott/apk/promotion/reward/receive2")
    suspend fun receiveCoupon(@Body requestParam: RequestParam<ReceiveCouponParam>): HttpRes<List<ReceiveTypeReward>>

    /**
     * Posts UseMemberCardParam and returns MemberCardUseRsp; it is resolved from the host root.
     */
    @POST("/ott/apk/promotion/user/memberCard/use")
    suspend fun useMemberCard(@Body requestParam: RequestParam<UseMemberCardParam>): HttpRes<MemberCardUseRsp>

    /**
     * The body decodes to a plain Int count inside HttpRes.
     */
    @POST("ott/apk/promotion/user/reward/count")
    suspend fun getMeMyCouponCount(@Body requestParam: RequestParam<CouponCountParam>): HttpRes<Int>

    /**
     * Posts RewardCheckParam and returns RewardCheckResultRsp.
     */
    @POST("ott/apk/promotion/user/reward/check")
    suspend fun checkReward(@Body requestParam: RequestParam<RewardCheckParam>): HttpRes<RewardCheckResultRsp>

    /**
     * One-click login and phone-code login both return Oauth, so both flows hand the same type to
     * whatever handles the login result.
     */
    @POST("ott/apk/oauth/auto-login")
    suspend fun oneClickLogin(@Body requestParam: RequestParam<OneClickLoginParam>): HttpRes<Oauth>

    /**
     * Requests a login code for a phone number and returns only a Boolean flag.
     */
    @POST("apk/verification-code/mobile/login-code/get")
    suspend fun getPhoneCode(@Body requestParam: RequestParam<GetPhoneCodeParam>): HttpRes<Boolean>

    /**
     * Phone-code login posts PhoneCodeLoginParam and returns the same Oauth type as one-click
     * login.
     */
    @POST("apk/oauth/mobile-login")
    suspend fun phoneCodeLogin(@Body requestParam: RequestParam<PhoneCodeLoginParam>): HttpRes<Oauth>

    /**
     * The activity trigger and message trigger calls both return List<ActivityTriggerRsp> from
     * different paths, so one model type serves both configs.
     */
    @POST("/ott/apk/activityTrigger/list")
    suspend fun getActivityTriggerConfigs(@Body requestParam: RequestParam<DefaultRequestParam>): HttpRes<List<ActivityTriggerRsp>>

    /**
     * Fetches the message trigger configs with DefaultRequestParam; it is resolved from the host
     * root.
     */
    @POST("/ott/apk/msg/config/triggers")
    suspend fun getMsgTriggerConfigs(@Body requestParam: RequestParam<DefaultRequestParam>): HttpRes<List<ActivityTriggerRsp>>

    /**
     * The AdConfig elements come from the ad manager provider bean package rather than data.rsp.
     */
    @POST("/ott/apk/ad/thirdParty/list")
    suspend fun getAdConfigs(@Body requestParam: RequestParam<AdConfigParam>): HttpRes<List<AdConfig>>

    /**
     * The current contract decodes as ContractInfo, while the history call below decodes as
     * ContractInfoRsp.
     */
    @POST("ott/apk/user/contract/info")
    suspend fun getContractInfo(@Body requestParam: RequestParam<DefaultRequestParam>): HttpRes<ContractInfo>

    /**
     * Posts ContactRecordParam and returns ContractInfoRsp.
     */
    @POST("ott/apk/user/contract/history/record")
    suspend fun getContractHistoryRecord(@Body requestParam: RequestParam<ContactRecordParam>): HttpRes<ContractInfoRsp>

    /**
     * Posts ReleaseContactParam to the contract unsign path and returns ReleaseContactRsp.
     */
    @POST("ott/apk/user/contract/unsign")
    suspend fun releaseContract(@Body requestParam: RequestParam<ReleaseContactParam>): HttpRes<ReleaseContactRsp>

    /**
     * Posts RewardListParam and returns RewardListRsp.
     */
    @POST("ott/apk/promotion/user/reward/record")
    suspend fun getRewardRecordList(@Body requestParam: RequestParam<RewardListParam>): HttpRes<RewardListRsp>

    /**
     * The mine, detention and quit-detention ad lists share the same param and response types and
     * differ only in path.
     */
    @POST("apk/ad/mine/list")
    suspend fun getMineListAd(@Body requestParam: RequestParam<MaterialIndexParam>): HttpRes<MineAdListBeanRsp>

    /**
     * Same shapes as the mine ad list, under the detention path.
     */
    @POST("apk/ad/detention/list")
    suspend fun getAdDetentionList(@Body requestParam: RequestParam<MaterialIndexParam>): HttpRes<MineAdListBeanRsp>

    /**
     * Same shapes again, under the quitDetention path.
     */
    @POST("apk/ad/quitDetention/list")
    suspend fun getAdQuitDetentionList(@Body requestParam: RequestParam<MaterialIndexParam>): HttpRes<MineAdListBeanRsp>

    /**
     * Posts ScheduleParam and returns ScheduleListRsp.
     */
    @POST("ott/apk/user/reservation/list")
    suspend fun fetchScheduleList(@Body requestParam: RequestParam<ScheduleParam>): HttpRes<ScheduleListRsp>

    @POST("ott/apk/user/reservation/reserve")
    suspend fun deleteSchedule(@Body requestParam: RequestParam<DeleteScheduleParam>): HttpRes<ScheduleRsp>

    /**
     * Posts RenewResultParam to the user order pay-result path and returns RenewResultRsp.
     */
    @POST("ott/apk/user/order/pay/result")
    suspend fun getUserRenewResult(@Body requestParam: RequestParam<RenewResultParam>): HttpRes<RenewResultRsp>

    /**
     * Reuses MaterialIndexParam but decodes MaterialTopBarRsp; it is resolved from the host root.
     */
    @POST("/ott/apk/material/search-get")
    suspend fun getTopBarMaterialIndex(@Body requestParam: RequestParam<MaterialIndexParam>): HttpRes<MaterialTopBarRsp>

    /**
     * An overload of getProductBaseInfo: this one POSTs a body, while the Long overload below
     * issues a GET with the id in the path. Retrofit reads each overload's annotations separately.
     */
    @POST("ott/apk/product/baseInfo")
    suspend fun getProductBaseInfo(@Body requestParam: RequestParam<ProductBaseInfoParam>): HttpRes<ProductBaseInfoRsp>

    /**
     * The Long id is written into the {id} segment in its string form; both overloads decode the
     * same ProductBaseInfoRsp.
     */
    @GET("ott/apk/product/baseInfo/{id}")
    suspend fun getProductBaseInfo(@Path("id") productId: Long): HttpRes<ProductBaseInfoRsp>

    /**
     * Decodes into a MutableList of Reward, so callers receive a list they can modify.
     */
    @POST("ott/apk/product/reward/list")
    suspend fun getProductRewardList(@Body requestParam: RequestParam<ProductRewardListParam>): HttpRes<MutableList<Reward>>

    /**
     * The rights sync call and the sync-result call share RelationMiAccountParam and
     * RelationMiAccountResultRsp; only the path distinguishes them.
     */
    @POST("ott/apk/user/rights/sync")
    suspend fun getRelationMiSdkAccountRequestId(@Body requestParam: RequestParam<RelationMiAccountParam>): HttpRes<RelationMiAccountResultRsp>

    /**
     * Posts the same RelationMiAccountParam to the sync-result path.
     */
    @POST("ott/apk/user/rights/sync-result")
    suspend fun getRelationMiSdkAccountResult(@Body requestParam: RequestParam<RelationMiAccountParam>): HttpRes<RelationMiAccountResultRsp>

    @POST
    suspend fun getSystemConfigByUrl(@Url url: String, @Body requestParam: RequestParam<SystemConfigParam>): HttpRes<SystemConfigRsp>

    /**
     * Reads the VIP background ad with DefaultRequestParam and returns MemberCenterVipAdRsp.
     */
    @POST("apk/ad/vip-background/get")
    suspend fun getMemberCenterVipAd(@Body requestParam: RequestParam<DefaultRequestParam>): HttpRes<MemberCenterVipAdRsp>
}
