package com.veldato.players.palyer.controller.view.controller.menus.enums

/**
 * Each list item reports one of these through its type property.
 */
enum class MenuType {
    Language, //语言
    Episode, //选集
    ShortEpisode, //短剧选集
    PlaySpeed, //倍速
    Resolution, //分辨率
    More, //更多
    Series,//选剧
    EpisodeSkip//剧集跳过
}
