/*
 * Base for request parameters, supplying default channel id and version code fields.
 */
package com.veldato.ralnono.pay.bean

abstract class PayBaseParams(
    val channelId: String = "YOUR_CHANNEL_ID",
    val versionCode: Int = 180002
)
