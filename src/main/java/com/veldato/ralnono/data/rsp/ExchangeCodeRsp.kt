/*
 * Result of redeeming an exchange code: a success flag and the card type name.
 */
package com.veldato.ralnono.data.rsp

data class ExchangeCodeRsp(
    val exchangeCardTypeName: String,
    val isSuccess: Boolean
)
