/*
 * Persists home-screen state in two stores: preference keys that hold JSON for the channel
 * configuration and the top-bar material, plus a boolean interrupt flag and a trace host name; and
 * a DAO cache of channel content for each tab and page. The save methods remove the preference key
 * when given null, or an empty material list, instead of writing it. DAO reads and writes are
 * wrapped in SafeRunner, with null as the read's default result.
 */
package app.home2

import app.cache.HomeChannel
import app.cache.SafeRunner
import app.cache.getHomeChannelDao
import com.blankj.utilcode.util.GsonUtils
import com.veldato.common.utils.SpUtils
import com.veldato.ralnono.data.rsp.ContentChannelsRsp
import com.veldato.ralnono.data.rsp.ContentColumnsRsp
import com.veldato.ralnono.data.rsp.MaterialTopBarRsp

object HomeRepository  {
    /**
     * 首页配置
     */
    @Synchronized
    fun getChannels(): ContentChannelsRsp? {
        return SpUtils.getFromJsonString(KEY_CHANNELS_INFO, ContentChannelsRsp::class.java)
    }

    /**
     * Parses a fixed fallback channel from the inline JSON literal on each call, so each call
     * returns a new object and changing this channel means editing the literal.
     */
    fun getDefaultChannel(): ContentChannelsRsp.Channel {
        val myChannel = """{
        "apkChannelId": 0,
        "bottomUrl": "",
        "defaultUrl": "",
        "bottomUrlType":0,
        "linkUrl": "http://xxx",
        "orderNum": 1,
        "startFocus": 0,
        "title": "我的",
        "titleType": 0,
        "titleUrl": ""
      }"""
        return GsonUtils.fromJson(myChannel, ContentChannelsRsp.Channel::class.java)
    }

    fun getMaterialTopBar(): MaterialTopBarRsp? {
        return SpUtils.getFromJsonString(KEY_MATERIAL_INDEX, MaterialTopBarRsp::class.java)
    }

    fun saveChannels(channels: ContentChannelsRsp?) {
        // A null response deletes the stored JSON rather than serializing null.
        if (channels == null) {
            SpUtils.removeKey(KEY_CHANNELS_INFO)
            return
        }
        SpUtils.putToJsonString(KEY_CHANNELS_INFO, channels)
    }


    fun saveMaterialIndex(materialIndex: MaterialTopBarRsp?) {
        // An empty material list is treated like null, so an empty list is never stored.
        if (materialIndex == null || materialIndex.size == 0) {
            SpUtils.removeKey(KEY_MATERIAL_INDEX)
            return
        }
        SpUtils.putToJsonString(KEY_MATERIAL_INDEX, materialIndex)
    }

    /**
     * 首页频道缓存
     */
    suspend fun fetchHomeChannel(channelTabId: Int, currPage: Int): HomeChannel? {
        return SafeRunner.runOrDefault("HomeManager.getHomeChannelAsync", null) {
            // The cache key combines tab id and page, so each page of a tab is a separate cache
            // entry.
            getHomeChannelDao().getByCId(HomeChannel.buildCacheKey(channelTabId, currPage))
        }
    }

    suspend fun saveHomeChannel(channelTabId: Int, columnsRsp: ContentColumnsRsp?) {
        // Nothing is written for a null response; saving takes no page number, so
        // HomeChannel.create decides the key the row is stored under.
        columnsRsp ?: return
        SafeRunner.runOrFalse("HomeManager.saveHomeChannelAsync") {
            getHomeChannelDao().insert(HomeChannel.create(channelTabId, columnsRsp))
        }
    }


    /**
     * 是否拦截首页标志位
     */
    fun isHomeInterrupt(): Boolean {
       // Reads false until setHomeInterrupt has stored a value.
       return SpUtils.getBoolean(KEY_HOME_FLAG_INTERRUPT, false)
    }

    /**
     * 设置拦截首页标志位
     */
    fun setHomeInterrupt(isInterrupt: Boolean) {
        SpUtils.put(KEY_HOME_FLAG_INTERRUPT, isInterrupt)
    }


    fun getNetworkTraceHost(): String {
        // The key literal is repeated in setNetworkTraceHost and must stay identical there.
        return SpUtils.getString("NETWORK_DETECTION_TRACE_ROUTE_HOST_NAME", "tracehost.example")
    }

    fun setNetworkTraceHost(hostName: String) {
        SpUtils.put("NETWORK_DETECTION_TRACE_ROUTE_HOST_NAME", hostName)
    }

    private const val KEY_CHANNELS_INFO = "CHANNELS_INFO"

    /**
     * 首页Boolean:
     * 是否拦截首页
     */
    private const val KEY_HOME_FLAG_INTERRUPT = "HOME_FLAG_INTERRUPT"

    /**
     * 首页顶部栏素材信息
     */
    private const val KEY_MATERIAL_INDEX = "NEW_HOMEBAR_MATERIAL_INDEX"
}
