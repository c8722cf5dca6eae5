/*
 * Holds a nullable, named list of episodes plus mutable integer flags and indexes.
 */
package com.veldato.ralnono.data.rsp

import com.veldato.players.palyer.core.model.EpisodeInfo

class EpisodeBean {
    var groupDetail: List<EpisodeInfo>? = null
    var groupName: String? = null
    var isScroll = 0
    /**
     * isNext starts at 1, while the other integer fields start at 0.
     */
    var isNext = 1
    var index = 0
    var firstIndex = 0
}
