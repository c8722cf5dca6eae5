/*
 * Splits an episode menu list into groups of ROW_COUNT items, builds a range label for each group,
 * and keeps one process-wide cached grouping. The cache is keyed by buildDramaKey's fingerprint:
 * isCached and getCachedEntry compare a key against the one stored by cacheGroups. Only the most
 * recent entry is kept.
 */
package com.veldato.players.palyer.controller.view.controller.menus.views.episode

import com.veldato.players.palyer.controller.view.controller.menus.listitems.EpisodeMenuItem
import com.veldato.players.palyer.core.model.EpisodeBean
import com.veldato.players.palyer.core.model.EpisodeInfo
import java.util.Collections

/**
 * 分集分组与缓存工具：
 * - 将分集列表按 ROW_COUNT 一组进行分组
 * - 生成分组名称（处理"预"内容）
 * - 维护基于 drama 的进程级缓存（@Volatile）
 */
object EpisodeGroupHelper {

    /** 每行显示的分集数量 */
    const val ROW_COUNT = 10

    /** 进程级缓存：全应用共享最后一次分组结果 */
    @Volatile
    var sCacheEntry: DramaGroupCacheEntry? = null
        /**
         * Only cacheGroups and clearGroupCache replace the entry, and they replace it whole, so
         * readers see either the old entry or the new one.
         */
        private set

    /** 构造分组 key：copyId_size_列表指纹 */
    fun buildDramaKey(data: List<EpisodeMenuItem>?): String? {
        // Null and empty lists give no key, and isCached and getCachedEntry treat a null key as a
        // miss.
        if (data.isNullOrEmpty()) return null
        val episodeInfo = data.firstOrNull()?.episodeInfo ?: return null
        // 依次累加每集的 episodeNo、episodeNum、contentType，得到列表指纹
        var fingerprint = 1L
        for (item in data) {
            val info = item.episodeInfo
            // This is a 31-multiplier rolling hash, so the same copyId and size with changed or
            // reordered episodes still gives a different key. Long overflow wraps silently.
            fingerprint = ((fingerprint * 31L + info.episodeNo.hashCode()) * 31L + info.episodeNum) * 31L +
                info.contentType
        }
        return "${episodeInfo.copyId}_${data.size}_$fingerprint"
    }

    /**
     * 按 ROW_COUNT 将剧集信息列表分组，返回 EpisodeBean 列表。
     */
    fun groupEpisodes(data: List<EpisodeMenuItem>): ArrayList<EpisodeBean> {
        val groupBeans = ArrayList<EpisodeBean>()
        if (data.isEmpty()) return groupBeans
        val episodeInfos = ArrayList<EpisodeInfo>(data.size)
        data.forEach { episodeInfos.add(it.episodeInfo) }
        var indexTemp = 0
        for (index in episodeInfos.indices) {
            // Writes each item's position into its EpisodeInfo, which changes objects shared with
            // the menu items.
            episodeInfos[index].index = index
            // Closes a full group at every tenth item with isNext 1. With 23 items this fires at
            // index 9 and 19.
            if (index + 1 >= ROW_COUNT && (index + 1) % ROW_COUNT == 0) {
                val bean = EpisodeBean()
                bean.index = indexTemp++
                bean.groupDetail =
                    episodeInfos.subList(index - ROW_COUNT + 1, index + 1)
                bean.isNext = 1
                bean.firstIndex = index - ROW_COUNT + 1
                // indexTemp was already incremented here, so getGroupName gets the 1-based group
                // number it expects.
                bean.groupName = getGroupName(episodeInfos, indexTemp, index).toString()
                groupBeans.add(bean)
            } else if (index == episodeInfos.size - 1) {
                val bean = EpisodeBean()
                bean.groupDetail = episodeInfos.subList(indexTemp * ROW_COUNT, index + 1)
                bean.firstIndex = indexTemp * ROW_COUNT
                bean.index = indexTemp++
                bean.groupName = getGroupName(episodeInfos, indexTemp, index).toString()
                bean.isNext = -1
                groupBeans.add(bean)
            }
        }
        return groupBeans
    }

    /** 根据起始集、末集生成分组显示名（处理"预"标识） */
    fun getGroupName(
        it: List<EpisodeInfo>,
        indexTemp: Int,    // 分组序号（从 1 开始）
        index: Int         // 最后一个分集索引
    ): StringBuilder {
        val builder = StringBuilder()
        // For group 3 this gives first 20. If the items at first and index have episodeNum 21 and
        // 23, the label is "21-23", and 预 goes before either end whose contentType is 2.
        val first = (indexTemp - 1) * ROW_COUNT
        if (it[first].contentType == 2) {
            builder.append("预")
        }
        builder.append(it[first].episodeNum.toString())
        builder.append("-")
        if (it[index].contentType == 2) {
            builder.append("预")
            builder.append(it[index].episodeNum)
        } else {
            builder.append(it[index].episodeNum)
        }
        return builder
    }

    /**
     * 写入进程级缓存（保存分组结果的不可变快照）。
     */
    fun cacheGroups(
        dramaKey: String,
        grouped: ArrayList<EpisodeBean>,
        totalItems: Int,
        totalPages: Int
    ) {
        // Copies the references into a new read-only list so later edits to grouped leave the
        // cache alone. The EpisodeBean objects are still shared.
        val snapshot = Collections.unmodifiableList(ArrayList(grouped))
        sCacheEntry = DramaGroupCacheEntry(dramaKey, snapshot, totalItems, totalPages)
    }

    /** 清空进程级缓存 */
    fun clearGroupCache() {
        sCacheEntry = null
    }

    /**
     * 指定 dramaKey 是否命中缓存。
     */
    fun isCached(dramaKey: String?): Boolean {
        val entry = sCacheEntry ?: return false
        return dramaKey != null && entry.dramaKey == dramaKey && entry.groupBeans.isNotEmpty()
    }

    /**
     * 命中缓存时返回缓存条目，未命中返回 null。
     */
    fun getCachedEntry(dramaKey: String?): DramaGroupCacheEntry? {
        // Reads the volatile field once, so the checks and the returned value refer to the same
        // entry. An entry with no groups is a miss even when its key matches.
        val entry = sCacheEntry ?: return null
        return if (dramaKey != null && entry.dramaKey == dramaKey && entry.groupBeans.isNotEmpty()) {
            entry
        } else {
            null
        }
    }
}
