/*
 * Carries a play test result with player, render and HttpDns settings, plus the device model and
 * brand.
 */
package com.veldato.ralnono.data.param

data class UploadPlayTestFeedBackParam(
    val playerType: Int,
    val resultType: Int,
    val renderType: Int,
    val openHttpDns: Int,
    val model: String,
    val brand: String
) : BaseParam()
