/*
 * Request parameters carrying a single exchange code string.
 */
package com.veldato.ralnono.data.param

data class ExchangeCodeParam(
    val exchangeCode: String,
) : BaseParam()
