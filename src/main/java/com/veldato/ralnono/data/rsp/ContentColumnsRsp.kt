/*
 * Models one page of home-screen content returned by the server: the response holds columns, and
 * each column holds its recommended items, reservation items and ad materials. Columns, Recommend
 * and MaterialRes extend IHomeItem so they can go straight into the home list. Each one picks its
 * row layout in itemViewType and builds its dataId from its own id plus that layout id. Fields
 * marked @Transient and groupHeight are runtime-only: the client fills them in after parsing, and
 * the default -2 means the height is not yet set.
 */
package com.veldato.ralnono.data.rsp

import com.veldato.ralnono.R
import com.veldato.ralnono.widget.home.adpater.IHomeItem
import com.veldato.ralnono.widget.home.adpater.viewholder.HomeBaseHolder
import com.veldato.players.palyer.core.model.EpisodeInfo

/**
 * currentPage and totalPages describe paging over columns; each Columns entry carries its own pair
 * for paging its items.
 */
data class ContentColumnsRsp(
    val columns: List<Columns> = arrayListOf(),
    val currentPage: Int,
    val totalPages: Int
) : BaseRsp() {
    /**
     * A data class's generated toString covers only constructor properties, so updateTime from
     * BaseRsp is added here by hand.
     */
    override fun toString(): String {
        return "ContentColumnsRsp(updateTime=${updateTime}, columns=$columns, currentPage=$currentPage, totalPages=$totalPages)"
    }

    /**
     * One home section; it renders as a header row, while its recommends, reservations and
     * indexAds supply the item rows beneath it.
     */
    data class Columns(
        val columnType: Int,
        var carouselStyle: Int,
        /**
         * 1：横版展开
         */
        val expansion: Int,
        val orderNum: Int,
        val title: String,
        /**
         * 1：图片title
         */
        val titleType: Int,
        /**
         * title type为1时使用的图片url
         */
        val titleUrl: String,
        val columnId: Long,
        val currentPage: Int,
        val totalPages: Int,
        val reservations: List<Recommend> = arrayListOf(),
        val recommends: List<Recommend> = arrayListOf(),
        val indexAds: List<Material> = arrayListOf(),
        val shadingUrl: String?,
        val index: Int,
        val buttonText: String?,
        val buttonImgUrl: String?,
        @Transient override var groupHeight: Int = -2 //组高度
    ) : IHomeItem() {
        /**
         * Adds the layout resource id to columnId, so the same column shown under a different
         * layout gets a different id.
         */
        override val dataId: Long
            get() = columnId + itemViewType
        /**
         * columnType 3 and 5 choose their layouts regardless of expansion. Any other type gets the
         * normal title row only when horizontal; otherwise it gets 0, meaning no layout.
         */
        override val itemViewType: Int
            get() = when (columnType) {
                3 -> R.layout.home_item_category
                5 -> R.layout.home_item_reservation_title
                else -> if (isHorizontal()) R.layout.home_item_normal_title else 0
            }

        fun isHorizontal(): Boolean {
            return expansion == 1
        }


        /**
         * 是否图片title
         */
        fun isImgTitleType(): Boolean {
            // Both conditions are required: titleType 1 with an empty titleUrl is not treated as
            // an image title.
            return titleType == 1 && titleUrl.isNotEmpty()
        }

        /**
         * 是否为空标题
         */
        fun isEmptyTitle(): Boolean {
            // Only title rows can be empty, and only when both the text title and the image url
            // are empty.
            return itemViewType == HomeBaseHolder.VIEW_LAYOUT_TITLE && title.isEmpty() && titleUrl.isEmpty()
        }

        fun mengcengUrl(): String? {
            // Maps both null and "" to "", so callers never see null despite the nullable return
            // type.
            return if (shadingUrl.isNullOrEmpty()) "" else shadingUrl
        }
    }

    data class Recommend(
        val contentUrl: String,
        var episodeNo: String,
        val episodeNum: Int = 1,
        val iconShow: Int,
        val linkUrl: String,
        val orderNum: Int,
        val recommendMarkUrl: String?,
        val recommendType: String?,
        val recommendId: String?,
        val isVip: Int?,
        val score: String?,
        val style: Int,
        var isCollected: Int? = 0,
        val copyId: Long,
        val title: String,
        var channelId: Int,
        val titleUrl: String,
        val videoType: String,
        val linkType: Int,
        val carouselType: Int,
        val duration: String,
        val showEpisodeNum: String,
        val shortTitle: String,
        val cornerMargin: CornerMargin?,
        val picH: String,
        var shadingUrl: String = "",
        var actor: String? = "",
        var year: String? = "",
        @Transient var columnId: Long = -1,
        @Transient var columnIndex: Int = -1,
        @Transient var seq: Int = -1,
        var payStatus: Int = -1,
        val episodeInfoList: List<EpisodeInfo> = arrayListOf(),
        val languageType: Int,
        val mandarinEpisodeNo: String?,
        val cantoneseEpisodeNo: String?,
        val columnContentId: Long = -1,
        val showMark: Int = 0,
        var reservationStatus: Int = 0,//预约状态
        val onlineTitle: String?,
        val rankingId: Long?,
        val rankingImgUrl: String?,
        val rankingMarkId: Long?,
        val rankingMarkUrl: String?,
        val rankingName: String?,
        val rankingTitle: String?,
        @Transient override var groupHeight: Int = -2 //组高度
    ) : IHomeItem() {

        // A null recommendId hashes as 0, so the id is then the layout id alone; all such items
        // share that id within one layout.
        override val dataId: Long
            get() = ((recommendId?.hashCode() ?: 0) + itemViewType).toLong()

        // Ranking items (recommendType "2") always report style 4, whatever the server's style
        // value.
        override val itemStyle: Int
            get() = if ("2" == recommendType) {
                4
            } else {
                style
            }

        // Checked in order: recommendType wins over style, so an item with style 5 and type "2"
        // still gets the big-rank layout.
        override val itemViewType: Int
            get() = when {
                "3" == recommendType -> R.layout.home_item_reservation_feature
                "2" == recommendType -> R.layout.home_item_big_rank
                style == 5 -> R.layout.home_item_reservation
                else -> R.layout.home_item_normal
            }

        /***************************************通用字段处理 ***********************************************/

        //年份
        fun year(): String {
            // Adds the "·" separator only when a year exists, e.g. "2020" gives "2020·"; null or
            // empty gives "", so nothing dangling is shown.
            return if (year.isNullOrEmpty()) "" else "${year}·"
        }

        //主演
        fun actor(): String {
            // Always yields a labelled string; a null or empty actor shows the "暂无" placeholder
            // instead.
            return "主演：${if (actor.isNullOrEmpty()) "暂无" else actor}"
        }

        fun imgUrl(): String {
            return if (titleUrl.isEmpty()) "" else titleUrl
        }

        fun imgHUrl(): String {
            return if (picH.isEmpty()) "" else picH
        }

        fun url(): String {
            // linkType 0 uses contentUrl and 1 uses linkUrl; any other value returns "".
            return when (linkType) {
                0 -> {
                    contentUrl
                }
                1 -> {
                    linkUrl
                }
                else -> ""
            }
        }

        fun isShortVideo(): Boolean {
            return videoType == "SHORT_VIDEO"
        }

        //是否需要显示分数,为““ 或者 0 时候需要隐藏
        fun isHideScore(): Boolean {
            // Only null, "" and the exact string "0" hide the score; "0.0" is still shown.
            return score.isNullOrEmpty() || "0" == score
        }

        //是否显示播放按钮
        fun isShowPlayIcon(): Boolean {
            return iconShow == 1
        }

        fun isContent(): Boolean {
            return carouselType == 1
        }

        fun isVideoBanner(): Boolean {
            return carouselType == 2
        }

        fun isCollectedFlag(): Boolean {
            return isCollected == 1
        }

        //是否付费
        fun isPayEpisode() = payStatus == 1

    }

    //物料
    data class Material(
        val apkChannelId: Int,
        val columnId: Int,
        val beginTime: Long,
        val endTime: Long,
        val materialResList: List<MaterialRes> = arrayListOf(),
        val orderNum: Int,
        val priority: Int,
        val style: Int,
        val validityType: Int,
        val id: Long
    )

    data class MaterialRes(
        val duration: Long,
        val materialType: Int,
        val orderNum: Int,
        val url: String,
        val linkUrl: String,
        val id: Long,
        @Transient var columnId: Long = -1,
        @Transient var columnIndex: Int = -1,
        @Transient var seq: Int = -1,
        @Transient var materialId: Long,
        @Transient var style: Int,
        @Transient override var groupHeight: Int = -2 //组高度
    ) : IHomeItem() {
        /**
         * materialId is transient, so it must be set before the item reaches the list; the id is
         * materialId plus the layout id.
         */
        override val dataId: Long
            get() = materialId + itemViewType

        override val itemStyle: Int
            get() = style

        /**
         * Style 5 reuses the reservation layout that Recommend uses for style 5; every other style
         * gets the material layout.
         */
        override  val itemViewType: Int
            get() = if (style == 5) R.layout.home_item_reservation else R.layout.home_item_material
    }
}
