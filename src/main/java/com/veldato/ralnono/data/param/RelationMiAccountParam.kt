/*
 * Three string identifiers, each optional at construction because each has a default.
 */
package com.veldato.ralnono.data.param

data class RelationMiAccountParam(
    val unionId: String = "",
    val openId: String = "",
    val appId: String = ""
) : BaseParam()
