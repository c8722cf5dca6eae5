/*
 * Exchange page display settings: a configuration name and a background image URL.
 */
package com.veldato.ralnono.data.rsp

data class GetExchangePageConfigRsp(
    val exchangeConfigName: String,
    val backgroundImageUrl: String
)
