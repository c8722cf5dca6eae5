package com.veldato.ralnono.data.rsp

/**
 *数据格式
 * {
"updateTime": "2019-10-16 11:11:11",
"channels": [
{
"bottomUrl":"底部图片URL",
"defaultUrl" : "默认图片URL" ,
"bottomUrlType":"0 不展示底部图片，使用defaultUrl；1 展示底部图片",
"linkUrl" : "跳转的应用URL" ,
"orderNum" : 1,  // 列表排序顺序
"startFocus" : 0, // 0 无默认获取焦点 ； 1 为默认获取焦点
"title":"栏目名称(默认值)",
"titleType":"0 显示名称 ； 1 显示 图片",
"titleUrl":"显示图片URL", // titleType = 0 显示名称
"apkChannelId":"对应apk的channelid"
}],
}
 */
data class ContentChannelsRsp(
    val channels: List<Channel> = ArrayList()
) : BaseRsp() {

    /**
     * A data class toString lists only primary-constructor properties, so this override adds the
     * inherited updateTime to the output.
     */
    override fun toString(): String {
        return "ContentChannelsRsp(updateTime=$updateTime, channels=$channels)"
    }

    data class Channel(
        val bottomUrl: String,
        val defaultUrl: String,
        val bottomUrlType: Int, //1显示
        val linkUrl: String,
        val orderNum: Int,
        val startFocus: Int, //1  该值是否默认选中
        val title: String,
        val titleType: Int, //0显示title 1 显示titleUrl
        val titleUrl: String,
        val apkChannelId: Int
    ) {
        /**
         * Any bottomUrlType other than 1 falls back to defaultUrl, not only 0.
         */
        fun bgUrl() = if (isShowBottomUrl()) bottomUrl else defaultUrl
        fun isShowBottomUrl() = bottomUrlType == 1
        /**
         * Only 0 shows the text title; every other titleType is treated as showing titleUrl.
         */
        fun isShowText()=titleType==0
        fun isStartFocus()=startFocus==1
    }
}
