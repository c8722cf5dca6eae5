/*
 * One episode group with its index, name, first item number, scroll flag and episode list.
 */
package com.veldato.players.palyer.core.model

class EpisodeBean {

    //群组索引
    var index = 0

    //群组名称
    var groupName: String? = null

    //群组第一项的序号
    var firstIndex = 0

    //是否可以滚动
    var isScroll = 0

    var isNext = 1

    var groupDetail: MutableList<EpisodeInfo>? = null


}
