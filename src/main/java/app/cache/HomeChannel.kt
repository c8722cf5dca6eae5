/*
 * Caches one page of a channel's content listing per row, with page numbers stored next to the
 * full ContentColumnsRsp as JSON. create builds the row key from the tab and the response's page,
 * and toContentColumnsRsp parses the JSON back.
 */
package app.cache

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.blankj.utilcode.util.GsonUtils
import com.veldato.ralnono.data.rsp.ContentColumnsRsp

/**
 * 首页-频道列表-接口的1页，缓存到本地
 * 频道页内容直接以json字符串缓存
 */
@Entity(tableName = "HomeChannel")
data class HomeChannel(
    @PrimaryKey val cId: String,  // 缓存key = channelTabId + "_" + currentPage
    val currPage: Int,
    val totalPage: Int,
    val channelContent: String
) {
    /**
     * 反序列化为 ContentColumnsRsp
     * @return ContentColumnsRsp实例
     */
    fun toContentColumnsRsp(): ContentColumnsRsp {
        return GsonUtils.fromJson(channelContent, ContentColumnsRsp::class.java)
    }

    companion object Factory {
        /**
         * 构建频道页缓存的 cKeyId
         */
        fun buildCacheKey(channelTabId: Int, currentPage: Int): String {
            // Example: tab 3 and page 2 give "3_2", so each page of each tab gets its own row.
            return "${channelTabId}_${currentPage}"
        }

        /**
         * 创建HomeChannel实例
         * @param channelTabId 频道TabId
         * @param contentColumnsRsp ContentColumnsRsp实例
         */
        fun create(channelTabId: Int, contentColumnsRsp: ContentColumnsRsp): HomeChannel {
            // The page number comes from the response itself, so caching page 2 never overwrites
            // page 1 of the same tab.
            val cKeyId = buildCacheKey(channelTabId, contentColumnsRsp.currentPage)
            val currPage = contentColumnsRsp.currentPage
            val totalPage = contentColumnsRsp.totalPages
            val contentJsonStr = GsonUtils.toJson(contentColumnsRsp)
            return HomeChannel(cKeyId, currPage, totalPage, contentJsonStr)
        }
    }
}
